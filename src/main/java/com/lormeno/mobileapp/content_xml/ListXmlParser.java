/*
 * Runs XPath queries over the DOM document that the inherited parse call stores, turning it into
 * rows of column values and lists of strings. getContentData counts content items by the nodes its
 * "guid" XPath matches. It then inverts the column-to-XPath map so each distinct XPath is
 * evaluated once, and merges each matched node's text into the row for its item through
 * addParsedContent. getContentClassification and getContentKeywords return the text of every node
 * one XPath matches. All queries read mXmlDocument, so parse must have succeeded before any of
 * them is called, and they share one XPath object and the expression field.
 */
package com.lormeno.mobileapp.content_xml;

import android.content.ContentValues;
import android.util.Log;

import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListXmlParser extends XmlParser {

    /**
     * Built by the constructors; when a namespace context is given, it resolves the prefixes used
     * in every query.
     */
    private XPath xPath;

    /**
     * Holds the last XPath run by getContentClassification or getContentKeywords; each call
     * overwrites it.
     */
    private String expression;

    /**
     *
     *  Constructor creates a XPath instance and sets its namespace context
     *
     * @param listXmlNamespaceContext
     */
    public ListXmlParser(ListXmlNamespaceContext listXmlNamespaceContext) {
        XPathFactory xpf = XPathFactory.newInstance();
        xPath = xpf.newXPath();
        xPath.setNamespaceContext(listXmlNamespaceContext);
    }

    /**
     * @Constructor Constructor creates a XPath instance
     */

    public ListXmlParser() {
        xPath = XPathFactory.newInstance().newXPath();
    }

    /**
     * Builds one ContentValues per content item, keyed by column name, from a map of column name
     * to XPath. Items are indexed from zero in document order of their matches, and an XPath whose
     * evaluation throws is logged and its column left out.
     */
    public ArrayList<ContentValues> getContentData(final Map<String, String> xPathMaps, ConfigJsonDCMData configData) {
        ArrayList<ContentValues> arContentValues = null;
        int contentSize = 0;

        // XPath Query for child
        String guidMapping = xPathMaps.get("guid");

        try {
            // The node count of the guid XPath sets how many items there are; if this query
            // throws, the count stays 0.
            NodeList contentSizeNodeList = (NodeList) xPath.evaluate(guidMapping, mXmlDocument, XPathConstants.NODESET);
            contentSize = contentSizeNodeList.getLength();

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }


        // Maps each distinct XPath to a single column name.
        Map<String, String> valueKeyMap = getValueKeyMap(xPathMaps);

        if (!xPathMaps.isEmpty() || xPathMaps != null) {
            arContentValues = new ArrayList<ContentValues>();
        }

        for (String mapKey : valueKeyMap.keySet()) {
            String itemXPath = mapKey;
            try {
                NodeList contentInfoNodeList = (NodeList) xPath.evaluate(itemXPath, mXmlDocument, XPathConstants.NODESET);

                // When an XPath matches more nodes than there are items, some items hold several
                // matches, so each item is queried on its own and only its first match is kept.
                // Example: 3 items and 5 matches run the XPath three times, with the item path
                // suffixed [1], [2] and [3]. With 0 items this loop runs no times.
                if (contentInfoNodeList.getLength() > contentSize) {
                    for (int i = 0; i < contentSize; i++) {
                        // append the position number to the content item path. ex) div[2]
                        itemXPath = mapKey;
                        // XPath positions start at 1, hence i + 1; only the item path text inside
                        // mapKey is rewritten, so if mapKey does not contain it the query runs
                        // unchanged.
                        itemXPath = itemXPath.replace(configData.contentItemMeta.mContentItemXPath, configData.contentItemMeta.mContentItemXPath
                                + "[" + (i + 1) + "]");
                        NodeList parsedContentItemNodeList = (NodeList) xPath.evaluate(itemXPath, mXmlDocument, XPathConstants.NODESET);
                        Node item = parsedContentItemNodeList.item(0);

                        if (item != null) {
                            String col = valueKeyMap.get(mapKey);
                            arContentValues = addParsedContent(arContentValues, item, i, col);
                        }
                    }
                } else {
                    // Otherwise the i-th match goes to item i, so a column with fewer matches than
                    // items fills only the first rows.
                    for (int i = 0; i < contentInfoNodeList.getLength(); i++) {
                        Node item = contentInfoNodeList.item(i);

                        if (item != null) {
                            String col = valueKeyMap.get(mapKey);
                            arContentValues = addParsedContent(arContentValues, item, i, col);
                        }
                    }
                }
            } catch (XPathExpressionException e) {
                Log.d("getContentData:", "e=" + e.getMessage());
            }

        }

        return arContentValues;
    }

    /**
     * Merges one column into entry i. With no entry at i yet, the exception is only logged and a
     * new entry starts. Missing entries before i are filled with empty ones first.
     */
    private ArrayList<ContentValues> addParsedContent(ArrayList<ContentValues> arContentValues, Node item, int i, String col) {
        ContentValues contentValues = new ContentValues();
        // Pads the list so index i is valid for insertion: with size 1 and i of 3, two empty rows
        // are added, remove(3) then throws, and the new row lands at index 3.
        while (arContentValues.size() < i) {
            arContentValues.add(new ContentValues());
        }
//        Remove submitted content info from ArrayList<ContentValues>
        try {
            contentValues.putAll(arContentValues.remove(i));
        } catch(IndexOutOfBoundsException e) {
            DebugLog.ex(e);
        }
        // If a column is set twice for the same row, the later text is kept.
        contentValues.put(col, item.getTextContent());
        // Putting the merged row back at i leaves the indexes of the other rows unchanged.
        arContentValues.add(i, contentValues);

        return arContentValues;
    }

    /**
     * Returns the text of each matched node in document order, or null when the XPath cannot be
     * evaluated.
     */
    public List<String> getContentClassification(final String contentClassificationXPath) {
        List<String> htmlStrLst = null;

        expression = contentClassificationXPath;
        try {
            NodeList contentHtmlNodeList = (NodeList) xPath.evaluate(expression, mXmlDocument, XPathConstants.NODESET);
            htmlStrLst = new ArrayList<String>();
            for (int i = 0; i < contentHtmlNodeList.getLength(); i++) {
                htmlStrLst.add(contentHtmlNodeList.item(i).getTextContent());
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return htmlStrLst;
    }

    /**
     * Works like getContentClassification: returns the text of each keyword match in order, or
     * null when evaluation throws.
     */
    public List<String> getContentKeywords(final String contentKeywordsXPath) {
        List<String> keywordsStrLst = null;

        expression = contentKeywordsXPath;
        try {
            NodeList contentHtmlNodeList = (NodeList) xPath.evaluate(expression, mXmlDocument, XPathConstants.NODESET);

            keywordsStrLst = new ArrayList<String>();
            for (int i = 0; i < contentHtmlNodeList.getLength(); i++) {
                keywordsStrLst.add(contentHtmlNodeList.item(i).getTextContent());
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return keywordsStrLst;
    }

    /**
     * Inverts the given map; the first key seen for a value wins.
     */
    public Map<String, String> getValueKeyMap(final Map<String, String> valueKeyMap) {
        // When values repeat, the iteration order of the given map decides which key is kept.
        Map<String, String> map = new HashMap<String, String>();

        for (String key : valueKeyMap.keySet()) {
            DebugLog.d("getValueKeyMap:", "key=" + key, "value=" + valueKeyMap.get(key));
            if (!map.containsKey(valueKeyMap.get(key))) {
                map.put(valueKeyMap.get(key), key);
            }
        }
        return map;
    }
}

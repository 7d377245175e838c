/*
 * Gives the XPath engine a fixed prefix-to-URI table that is built once in the constructor.
 * getNamespaceURI looks a prefix up in it, while getPrefixes and getPrefix scan the same table the
 * other way, from URI to prefix. The reserved xml and xmlns prefixes resolve as the
 * NamespaceContext contract requires, unless the table binds them itself.
 */
package com.lormeno.mobileapp.content_xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Resolves the namespace prefixes of the list XPaths from the prefix/uri pairs of the module
 * config's content_item_meta.namespaces. An entry without a prefix binds the default namespace.
 */
public class ListXmlNamespaceContext implements NamespaceContext {

    /**
     * Only the constructor fills this map, so later lookups never see it change. Keys and values
     * are never null: a null key is stored as "" and a null value as the empty no-namespace URI.
     */
    private final Map<String, String> mPrefixToUri = new HashMap<String, String>();

    public ListXmlNamespaceContext(Map<String, String> namespaces) {
        if (namespaces != null) {
            for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                String prefix = (entry.getKey() == null) ? XMLConstants.DEFAULT_NS_PREFIX : entry.getKey();
                mPrefixToUri.put(prefix, (entry.getValue() == null) ? XMLConstants.NULL_NS_URI : entry.getValue());
            }
        }
    }

    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            throw new IllegalArgumentException("prefix is null");
        }
        // A configured binding is checked first, so the table can override the reserved xml and
        // xmlns prefixes.
        if (mPrefixToUri.containsKey(prefix)) {
            return mPrefixToUri.get(prefix);
        }
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        }
        if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix)) {
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        // An unbound prefix gives the empty URI rather than null, as NamespaceContext requires.
        return XMLConstants.NULL_NS_URI;
    }

    @Override
    public String getPrefix(String namespaceURI) {
        Iterator<String> prefixes = getPrefixes(namespaceURI);
        // When several prefixes share one URI, which one comes first follows HashMap order and is
        // not fixed.
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        if (namespaceURI == null) {
            throw new IllegalArgumentException("namespaceURI is null");
        }
        List<String> prefixes = new ArrayList<String>();
        for (Map.Entry<String, String> entry : mPrefixToUri.entrySet()) {
            if (namespaceURI.equals(entry.getValue())) {
                prefixes.add(entry.getKey());
            }
        }
        if (XMLConstants.XML_NS_URI.equals(namespaceURI)) {
            prefixes.add(XMLConstants.XML_NS_PREFIX);
        } else if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespaceURI)) {
            prefixes.add(XMLConstants.XMLNS_ATTRIBUTE);
        }
        return prefixes.iterator();
    }
}

/*
 * Fetches an XML resource over HTTP and parses the response body into a DOM document that
 * subclasses query. parse opens the connection through HttpUtils, reads the body as UTF-8, and
 * builds a namespace-aware, coalescing document with external entities switched off where the
 * parser allows. It returns the HTTP status or -1, and the connection is disconnected on every
 * path.
 */
package com.lormeno.mobileapp.content_xml;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.ProfileUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser {

    /**
     * Null until a parse succeeds; each later successful parse replaces it.
     */
    protected Document mXmlDocument;

    private static final String TAG = XmlParser.class.getSimpleName();

    /**
     * Returned in place of an HTTP status; no real status is negative, so callers can tell the two
     * apart.
     */
    public static final int MCD_HTTP_CONNECTION_ERROR = -1;
    public static final int STD_HTTP_RESPONSE_SUCCESS = 200;
    public static final int STD_HTTP_RESPONSE_UNAUTHORIZED = 401;

    /**
     * @param context
     * @param uriDCM
     * @param postflag
     * @param requestBodyKeyValueMaps
     *            - the data on the POST request body.
     */
    public int parse(Context context, String uriDCM, String postflag, ContentValues requestBodyKeyValueMaps) {
        DebugLog.d("uri=" + uriDCM, "requestType=" + postflag);

        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;

        // -1 is returned when no HTTP status was read, or when a 200 body could not be read or
        // parsed. On any failure mXmlDocument keeps its previous value.
        int responseCode = MCD_HTTP_CONNECTION_ERROR;

        try {

            urlConnection = HttpUtils.getUrlConnection(context, uriDCM, postflag, requestBodyKeyValueMaps, null,
                    null, false);

            // The status is read before the body, so it is known even when reading the body fails.
            responseCode = urlConnection.getResponseCode();

            DebugLog.d("responseCode=" + responseCode);


            // HttpURLConnection throws IOException here for statuses of 400 and above, so a 401,
            // for example, skips parsing and its status is returned.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

            InputSource iSource = new InputSource(reader);

            // get the content as a document
            DocumentBuilderFactory bdf = DocumentBuilderFactory.newInstance();
            bdf.setNamespaceAware(true);
            // Coalescing merges CDATA sections into adjacent text nodes, so text queries see one
            // node instead of several.
            bdf.setCoalescing(true);
            // do not resolve external entities where the parser supports turning them off
            try {
                // Both features share one try, so if the parser rejects the first, the second is
                // not tried; parsing continues either way.
                bdf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                bdf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                DebugLog.d("ParserConfigurationException: " + e.getMessage());
            }
            DocumentBuilder builder = bdf.newDocumentBuilder();

            ProfileUtils.startProfile(TAG + ".builder.parse()");
            mXmlDocument = builder.parse(iSource);
            reader.close();
            ProfileUtils.endProfile(TAG + ".builder.parse()");

        } catch (ParserConfigurationException e) {
            DebugLog.d("ParserConfigurationException: " + e.getMessage());
            responseCode = MCD_HTTP_CONNECTION_ERROR;
        } catch (SAXException e) {
            DebugLog.d("SAXException: " + e.getMessage());
            responseCode = MCD_HTTP_CONNECTION_ERROR;
        } catch (IOException e) {
            DebugLog.d("IOException: " + e.getMessage());
            // Only a 200 is turned into -1, because its body should have been readable; other
            // statuses such as 401 are kept for the caller.
            if (responseCode == STD_HTTP_RESPONSE_SUCCESS) {
                responseCode = MCD_HTTP_CONNECTION_ERROR;
            }

        } finally {
            if (urlConnection != null) {
                // Runs after success and after every failure, caught or not.
                urlConnection.disconnect();
            }
        }

        return responseCode;
    }

}

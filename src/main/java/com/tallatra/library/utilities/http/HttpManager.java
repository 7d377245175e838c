package com.tallatra.library.utilities.http;

import android.text.TextUtils;

import com.tallatra.library.utilities.cache.CacheUtilities;
import com.tallatra.library.utilities.debug.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Utility class to access info from a web.
 */
public final class HttpManager {

    public static final String UTF8 = "UTF-8";

    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_GET = "GET";

    private static final String RESPONSE_CODE = "Response Code: ";
    private static final String CONTENT_LENGTH = "Content Length: ";
    private static final String CONTENT_SIZE = "Content Size: ";

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    /**
     * Create a connection to the url.
     *
     * @param urlString       the url to connect to.
     * @param queryParameters the query parameters.
     * @return an HttpURLConnection, or null on failure.
     * @throws java.io.IOException
     */
    public static HttpURLConnection getUrlConnection(String urlString, String queryParameters) throws IOException {
        return getUrlConnection(urlString, queryParameters, false);
    }

    /**
     * Create a connection to the url.
     *
     * @param urlString       the url to connect to.
     * @param queryParameters the query parameters.
     * @return an HttpURLConnection, or null on failure.
     * @throws java.io.IOException
     */
    public static HttpURLConnection getUrlConnection(String urlString, String queryParameters, boolean availableOffline) throws IOException {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_START, "getUrlConnection()", urlString, queryParameters, availableOffline, DebugLog.METHOD_END);
        }

        HttpURLConnection retVal = null;

        try {
            // queryParameters is appended verbatim, so it must carry its own "?" and encoding.
            // Null or "" appends nothing.
            StringBuilder urlDataStringBuilder = new StringBuilder(urlString).append(TextUtils.isEmpty(queryParameters) ? "" : queryParameters);
            DebugLog.d(urlDataStringBuilder.toString());

            URL url = new URL(urlDataStringBuilder.toString());
            // openConnection() does not contact the server; the request is made on first use, such
            // as getInputStream().
            retVal = (HttpURLConnection) url.openConnection();
            retVal.setConnectTimeout(TIMEOUT);
            retVal.setReadTimeout(TIMEOUT);
            retVal.setRequestMethod(REQUEST_METHOD_GET);
        } catch (Exception ex) {
            // Failures here are swallowed, so callers get null rather than an exception, including
            // for a malformed URL.
            DebugLog.ex(ex);
            retVal = null;
        }

        return retVal;
    }

    /**
     * Process an HTTP request and get back the response. If there is an error and the data is
     * available offline, used that data.
     *
     * @param urlString        specifies the url.
     * @param queryParameters  specifies the query parameters.
     * @param availableOffline a flag specifying if the data should be available offline.
     * @return the response string from the HTTP request.
     */
    public static String processHttpRequest(String urlString, String queryParameters, boolean availableOffline) throws IOException {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_START, "processHttpRequest()", urlString, queryParameters, availableOffline, DebugLog.METHOD_END);
        }

        StringBuilder retVal = new StringBuilder();
        InputStream responseStream = null;
        BufferedReader reader = null;
        // availableOffline is not passed on; in getUrlConnection it only reaches the debug log.
        HttpURLConnection urlConnection = getUrlConnection(urlString, queryParameters);
        // String concatenation turns a null queryParameters into "null", so the key differs from
        // the one for "" even though both request the same URL.
        String key = urlString + queryParameters;
        // With no connection and no usable cache, the result is "" rather than an exception.
        if (urlConnection == null) {
            // The data is not available
            if (availableOffline && CacheUtilities.sInitialized) {
                retVal.append(getCachedData(key));
            }
        } else {
            try {
                // getInputStream() throws IOException for HTTP error responses (status 400 and up)
                // as well as for network failures, sending both to the cache fallback below.
                responseStream = urlConnection.getInputStream();
                DebugLog.d(RESPONSE_CODE + urlConnection.getResponseCode());
                DebugLog.d(CONTENT_LENGTH + urlConnection.getContentLength());

                // This overload decodes with the platform default charset, while
                // retrieveResponseFromServer() uses UTF-8.
                String response = IOUtils.toString(responseStream);
                retVal.append(response);
                DebugLog.d(CONTENT_SIZE + retVal.toString().length());

                if (availableOffline && CacheUtilities.sInitialized) {
                    // Empty responses are not cached because putDataToCache skips them, so an
                    // older entry under the key survives.
                    putDataToCache(key, retVal.toString());
                }
            } catch (IOException ex) {
                DebugLog.ex(ex);
                if (availableOffline && CacheUtilities.sInitialized) {
                    // retVal is still empty here, because the response is appended only after it
                    // has been fully read. The result is the cached copy alone, or "" if there is
                    // none.
                    retVal.append(getCachedData(key));
                } else {
                    throw ex;
                }
            } finally {
                if (reader != null) {
                    reader.close();
                }
                // Runs on both success and rethrow, releasing the connection.
                urlConnection.disconnect();
            }
        }

        return retVal.toString();
    }

    /**
     * Retrieve data from disk cache.
     *
     * @param key the key to use to retrieve the data.
     * @return the string that was stored.
     */
    private static String getCachedData(String key) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_START, "getCachedData()", key, DebugLog.METHOD_END);
        }

        // Returns "" when the cache is uninitialized, the key is empty, or reading fails.
        String retVal = "";
        if (CacheUtilities.sInitialized && !TextUtils.isEmpty(key)) {
            try {
                retVal = IOUtils.toString(CacheUtilities.getInputStream(key));
            } catch (Exception ex) {
                DebugLog.ex(ex);
            }
        }

        return retVal;
    }

    /**
     * Put the downloaded data to a disk cache.
     *
     * @param key  the unique key to associate with the cache file.
     * @param data the data to cache.
     */
    private static void putDataToCache(String key, String data) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_START, "putDataToCache()", key, data, DebugLog.METHOD_END);
        }

        // Cache write errors are logged and dropped; the caller still gets the fresh response.
        if (CacheUtilities.sInitialized && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
            try {
                CacheUtilities.putInputStream(key, IOUtils.toInputStream(data));
            } catch (Exception ex) {
                DebugLog.ex(ex);
            }
        }
    }

    /**
     * Retrieve the data from the open connection.
     *
     * @param urlConnection the connection.
     * @return the data returned from the connection as a string.
     * @throws java.io.IOException
     */
    public static String retrieveResponseFromServer(HttpURLConnection urlConnection) throws IOException {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_START, "retrieveResponseFromServer()", urlConnection, DebugLog.METHOD_END);
        }

        String response = "";
        String line;

        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), UTF8));
        // readLine() drops line terminators, so "a\nb" comes back as "ab".
        while ((line = reader.readLine()) != null) {
            response += line;
        }
        DebugLog.d("response=" + response);

        return response;
    }

    /**
     * Download information from a URL such as a PHP file.
     *
     * @param urlString       specifies the url with path.
     * @param queryParameters any parameters to add to a url as a GET parameters.
     * @return the response from the server.
     * @throws java.io.IOException
     */
    public static String getDataFromServer(String urlString, String queryParameters) throws IOException {
        // No offline cache: failures propagate as IOException, or yield "" when no connection
        // could be created.
        return getDataFromServer(urlString, queryParameters, false);
    }

    /**
     * Download information from a URL such as a PHP file.
     *
     * @param urlString       specifies the url with path.
     * @param queryParameters any parameters to add to a url as a GET parameters.
     * @param availableOffline a flag specifying if the data should be available offline.
     * @return the response from the server.
     * @throws java.io.IOException
     */
    public static String getDataFromServer(String urlString, String queryParameters, boolean availableOffline) throws IOException {
        return processHttpRequest(urlString, queryParameters, availableOffline);
    }
}

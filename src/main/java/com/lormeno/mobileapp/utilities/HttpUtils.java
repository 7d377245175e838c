/*
 * Static helpers that build, send and read HTTP requests for the app, and react to server response
 * codes. Every request goes through getUrlConnection, which checks connectivity through the stored
 * SmartApplication, normalises the URL with validateUrl and adds the registration headers. For GET
 * it encodes parameters into the query string, and for POST it writes them as a multipart body
 * before returning. The caller then reads the reply with retrieveResponseFromServer, or uses
 * downloadFile or processHttpRequest, which also disconnect. setSmartApplication must run first,
 * because the connection paths and addStandardHeaders depend on that shared static.
 */
package com.lormeno.mobileapp.utilities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.content_xml.XmlParser;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.authentication.AuthenticationModule;
import com.lormeno.mobileapp.modules.authentication.AuthenticationPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtils {

	/**
	 * Log tag used by the android.util.Log calls in this class.
	 */
	private static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * Application set once through setSmartApplication and then used as the Context and the online
	 * check for all requests; while it is null, getUrlConnection returns null.
	 */
	private static SmartApplication sSmartApplication;
	/**
	 * Size in bytes of the copy buffers and the buffered reader and stream.
	 */
	private static final int BUFFER_SIZE = 65536;
	/**
	 * Connect and read timeout in milliseconds, applied separately to each.
	 */
	private static final int TIMEOUT = 15000;
	private static final String ERROR_ENCODING = "Error encoding url";
	private static final String QUESTION = "?";
	private static final String AMP = "&";
	private static final String EQUAL = "=";
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	private static final String FEED = "feed://";
	private static final String RESPONSE_CODE = "Response Code: ";
	private static final String CONTENT_SIZE = "Content Size: ";
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	public static final String HTTP_LATITUDE_PARAM = "Latitude";
	public static final String HTTP_LONGITUDE_PARAM = "Longitude";
	private static final String PNG = ".png";
	private static final String UTF8 = "UTF-8";

	private HttpUtils() {
		// private constructor to prevent instantiation
	}

	public static String validateUrl(String url) {
		String urlToValidate = url;
		if (urlToValidate != null && urlToValidate.startsWith(FEED)) {
			urlToValidate = urlToValidate.replace(FEED, HTTP);
		}

		if (urlToValidate != null && !urlToValidate.contains(HTTP) && !urlToValidate.contains(HTTPS)) {
			urlToValidate = HTTP + url;
		}

		// If any step throws, only a warning is logged and the string as far as it got is
		// returned.
		try {
			urlToValidate = URLDecoder.decode(urlToValidate, UTF8);
			URL url2 = new URL(urlToValidate);
			URI uri = new URI(url2.getProtocol(), url2.getUserInfo(),
					url2.getHost(), url2.getPort(), url2.getPath(),
					url2.getQuery(), url2.getRef());
			url2 = uri.toURL();
			urlToValidate = url2.toString();
		} catch (URISyntaxException e) {
			Log.w(TAG, ERROR_ENCODING);
			Log.w(TAG, e.getMessage());
		} catch (MalformedURLException e) {
			Log.w(TAG, ERROR_ENCODING);
			Log.w(TAG, e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, ERROR_ENCODING);
			Log.w(TAG, e.getMessage());
		}

		return urlToValidate;
	}

	public static void setSmartApplication(SmartApplication smartApplication) {
		sSmartApplication = smartApplication;
	}

	/**
	 * Streams the body of a GET to outputFile, overwriting it. Returns false without touching the
	 * file when no connection could be made (offline or no application set), and true after a full
	 * copy. An IOException is logged and rethrown.
	 */
	public static boolean downloadFile(String aUrl, File outputFile)
			throws IOException {
		InputStream aInput = null;
		byte[] aData = new byte[BUFFER_SIZE];
		FileOutputStream aOutput = null;
		HttpURLConnection aUrlConnection = null;

		aUrlConnection = HttpUtils.getUrlConnection(sSmartApplication, aUrl,
				REQUEST_METHOD_GET, null, null, null, false);
		if (aUrlConnection != null) {
			try {
				aOutput = new FileOutputStream(outputFile, false);
				aInput = new BufferedInputStream(
						aUrlConnection.getInputStream(), BUFFER_SIZE);

				int aSize = 0;
				Log.v(TAG, CONTENT_SIZE + aUrlConnection.getContentLength());

				// read returns -1 at end of stream; a 0-byte read just writes nothing.
				while ((aSize = aInput.read(aData, 0, aData.length)) > -1) {
					aOutput.write(aData, 0, aSize);
				}

				return true;
			} catch (IOException e) {
				DebugLog.e(e);
				throw e;
			} finally {
				Log.v(TAG, RESPONSE_CODE
						+ aUrlConnection.getResponseCode());
				if (aOutput != null) {
					aOutput.flush();
					aOutput.close();
				}
				if (aInput != null) {
					aInput.close();
				}
				aUrlConnection.disconnect();
			}
		} else {
			return false;
		}
	}

	/**
	 * Fetches an image from a URL into the external storage root, named from the URL's hashCode
	 * plus ".png". The same URL therefore always maps to the same file, which is overwritten, and
	 * a negative hash gives a name such as "-42.png". Returns null on a malformed URL, and on an
	 * IOException after deleting any partial file.
	 */
	public static File downloadImageToFile(String imgSrc){
        final String externalStorage = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
        File iconFile = null;

        try {
            final URL url = new URL(imgSrc);
            final InputStream is = (InputStream) url.getContent();
            try {
                final byte[] buffer = new byte[BUFFER_SIZE];
                int size = 0;
                iconFile = new File(externalStorage, String.valueOf(imgSrc.hashCode()) + PNG);
                FileOutputStream imageOutput = new FileOutputStream(iconFile);

                try {
                    while ((size = is.read(buffer, 0, buffer.length)) >= 0) {
                        imageOutput.write(buffer, 0, size);
                    }
                    imageOutput.flush();
                } finally {
                    imageOutput.close();
                }
            } finally {
                is.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (iconFile != null) {
                iconFile.delete();
            }
            iconFile = null;
        }

        return iconFile;
    }

	/**
	 * Returns an opened-for-use connection, or null when offline or when sSmartApplication is
	 * unset. For GET, parameters go into the query string. For POST with at least one parameter,
	 * the multipart body is already written when this returns, so the caller should only read the
	 * response. guid, imageIds and valueAsImageUrl matter only for that POST body.
	 */
	public static HttpURLConnection getUrlConnection(Context context, String url,
			String method, ContentValues parameters, String guid,
			ArrayList<String> imageIds, boolean valueAsImageUrl) throws IOException {
		HttpURLConnection urlConnection = null;
		try {
			if (sSmartApplication.isOnline()) {
				String urlString = validateUrl(url);
				// Upper-casing lets callers pass "get" or "post" and still match the constants
				// below.
				method = method.toUpperCase();

				if (method.equals(REQUEST_METHOD_GET)) {
					urlString = appendValuesToURL(urlString, parameters);
				}
				DebugLog.v("URL: " + urlString);
				URL urlAddress = new URL(urlString);
				urlConnection = (HttpURLConnection) urlAddress
						.openConnection();
				urlConnection.setConnectTimeout(TIMEOUT);
				urlConnection.setReadTimeout(TIMEOUT);
				urlConnection.setRequestMethod(method);
				// Headers must be set before uploadContentToServer calls getOutputStream, since
				// HttpURLConnection rejects request properties once it is connected.
				addStandardHeaders(urlConnection);

				if (parameters != null && parameters.size() > 0) {
					if (method.equals(REQUEST_METHOD_POST)) {
						uploadContentToServer(context, urlConnection, parameters, guid, imageIds, valueAsImageUrl);
					}
				}
			} else {
				DebugLog.w("No network connectivity!");
			}
		} catch (NullPointerException e) {
			//sSmartApplication is null when HttpUtils.setSmartApplication hasn't been called.
			DebugLog.w("Error getting URL connection");
		}

		return urlConnection;
	}

	/**
	 * Builds the multipart entity, declares its length and its multipart Content-Type with
	 * boundary on the connection, and then writes the body. The headers must come before
	 * getOutputStream.
	 */
	private static void uploadContentToServer(Context context,
			HttpURLConnection urlConnection, ContentValues uploadContent, String guid, ArrayList<String> imageIds, boolean allValuesAsImages)
			throws IOException {
		MultipartEntity entity = generateUploadEntity(context, guid, uploadContent, imageIds, allValuesAsImages);

		urlConnection.setDoOutput(true);
		urlConnection.addRequestProperty("Content-length",
				"" + entity.getContentLength());
		urlConnection.addRequestProperty(
				entity.getContentType().getName(), entity.getContentType()
						.getValue());

		OutputStream os = urlConnection.getOutputStream();
		try {
			entity.writeTo(os);
		} finally {
			os.close();
		}
	}

	/**
	 * Reads the whole response body as UTF-8. readLine drops line terminators, so a body "a\nb"
	 * comes back as "ab". The reader is not closed here and the connection is not disconnected.
	 */
	public static String retrieveResponseFromServer(HttpURLConnection urlConnection)
			throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				urlConnection.getInputStream(), UTF8));

		String line;
		String response = "";
		while ((line = in.readLine()) != null) {
			response += line;
		}
		DebugLog.d("response=" + response);

		return response;
	}

	/**
	 * GETs the URL and returns the body with line breaks removed. Returns "" when no connection
	 * could be made, and null when a connection was made but AppUtility.isValidString rejects the
	 * body. IOExceptions during reading are logged and rethrown after the finally block
	 * disconnects.
	 */
	public static String processHttpRequest(String url) throws IOException {
		String content = null;
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		HttpURLConnection urlConnection = null;

		urlConnection = HttpUtils.getUrlConnection(sSmartApplication, url,
				REQUEST_METHOD_GET, null, null, null, false);
		if (urlConnection != null) {
			try {
				// Unlike retrieveResponseFromServer, this reader uses the platform default
				// charset, not UTF-8.
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), BUFFER_SIZE);
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				Log.v(TAG, CONTENT_SIZE + sb.length());
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
				throw e;
			} finally {
				Log.v(TAG, RESPONSE_CODE + urlConnection.getResponseCode());
				if (reader != null) {
					reader.close();
				}
				urlConnection.disconnect();
			}
		} else {
		    return sb.toString();
        }

		if(AppUtility.isValidString(sb.toString())) {
		    content = sb.toString();
        }

		return content;
	}

	/**
	 * Same as processHttpRequest, but an IOException is only logged and yields null.
	 */
	public static String retrieveConfigDataFromMCD(String url) {
		String result = null;
		try {
			result = processHttpRequest(url);
		} catch (IOException e) {
			Log.w(TAG, "" + e.getMessage());
		}

		return result;
	}

	public static String addTokenToContentUrl(Context context, String url) {
		String result = url;

		String token = AuthenticationPrefs.getInstance(context).getStringValue("token", "");
		if (AppUtility.isValidString(token)) {
			if (result.contains(QUESTION)) {
				result += AMP + "token=";
			} else {
				result += QUESTION + "token=";
			}
			result += token;
		}

		return result;
	}

	public static String addLatLongToContentUrl(String url, double lat, double lng) {
		String result = url;

		if (result.contains(QUESTION)) {
			result += AMP + HTTP_LATITUDE_PARAM + EQUAL + lat;
		} else {
			result += QUESTION + HTTP_LATITUDE_PARAM + EQUAL + lat;
		}

		result += AMP + HTTP_LONGITUDE_PARAM + EQUAL + lng;

		return result;
	}

    /**
     * Each getter below returns "" when its preference key is absent.
     */
    public static String getTokenValue(Context context) {
		String result = "";
		result = AuthenticationPrefs.getInstance(context).getStringValue("token", "");

        return result;
    }

    public static String getAppGuidValue(Context context) {
		String result = "";
		result = AuthenticationPrefs.getInstance(context).getStringValue("app_guid", "");

        return result;
    }

	public static String getAppGuidKey(Context context) {
		String result = "";
		result = AuthenticationPrefs.getInstance(context).getStringValue("auth_remote_token_key", "");

		return result;
	}

	/**
	 * Adds the MUG, MDG and PackageId headers, with MUG and MDG read from "RegistrationPrefs". It
	 * does nothing if the application or the connection is null. In debug mode it also logs every
	 * request property set so far.
	 */
	public static void addStandardHeaders(HttpURLConnection httpURLConnection) {
		if (sSmartApplication != null && httpURLConnection != null) {
			Context context = sSmartApplication;
			String mug = ModuleUtilities.getStringValueFromSharedPreferences(context, "MUG", "RegistrationPrefs");
			String mdg = ModuleUtilities.getStringValueFromSharedPreferences(context, "MDG", "RegistrationPrefs");

			httpURLConnection.setRequestProperty("MUG", mug);
			httpURLConnection.setRequestProperty("MDG", mdg);
			httpURLConnection.setRequestProperty("PackageId", SmartApplication.getPackageId());

			if (DebugLog.isInDebugMode()) {
				DebugLog.v("+++", "addStandardHeaders()", "---");
				Map<String, List<String>> headerfields = httpURLConnection
						.getRequestProperties();
				Set<Map.Entry<String, List<String>>> headers = headerfields
						.entrySet();
				for (Map.Entry<String, List<String>> map : headers) {
					DebugLog.d("HEADER", map.getKey(), map.getValue());
				}
			}
		}
	}

	public static String appendValuesToURL(String urlString,
			ContentValues uploadContent) {
		String result = urlString;
		if (uploadContent != null) {
			String urlKey = "";
			String urlValue = "";
			Set<Map.Entry<String, Object>> uploadSet = uploadContent.valueSet();
			Iterator<Map.Entry<String, Object>> uploadIterator = uploadSet.iterator();
			while (uploadIterator.hasNext()) {
				if (result.contains(QUESTION)) {
					result += AMP;
				} else {
					result += QUESTION;
				}
				String rawKey = uploadIterator.next().getKey();
				try {
					urlKey = URLEncoder.encode(rawKey, UTF8);
					urlValue = URLEncoder.encode(uploadContent.getAsString(rawKey) != null ? uploadContent.getAsString(rawKey) : "", UTF8);
				} catch (UnsupportedEncodingException e) {
					urlKey = rawKey;
					urlValue = uploadContent.getAsString(rawKey);
				}
				result += urlKey;
				result += EQUAL;
				result += urlValue;
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static MultipartEntity generateUploadEntity(Context context, String guid, ContentValues uploadContent, ArrayList<String> imageIds, boolean allValuesAsImages) {
		MultipartEntity multipartEntity = new MultipartEntity();
		if (uploadContent != null) {
			try {
			    if(guid != null) {
	                multipartEntity.addPart("GUID",
	                                        new StringBody(guid));
	                multipartEntity.addPart("sysid",
	                                        new StringBody(guid));
			    }
				Set<Map.Entry<String, Object>> uploadSet = uploadContent.valueSet();
				Iterator<Map.Entry<String, Object>> uploadIterator = uploadSet.iterator();
				while (uploadIterator.hasNext()) {
					String key = uploadIterator.next().getKey();
					String value = uploadContent.getAsString(key);
					if (value != null) {
						value = value.trim();
					}
					if(AppUtility.isValidString(value)) {
						if (isValidImageEntry(key, imageIds)) {
							ByteArrayBody imgByteArr = null;
							// With allValuesAsImages, a value not starting with "http" is loaded
							// through the context-based loader; otherwise it goes to
							// getImageDataByteArray.
							if (allValuesAsImages && value != null && !value.startsWith("http")) {
								imgByteArr = ImageManager.getImageDataByteArrayByURL(context, value, 800);
							} else {
								imgByteArr = ImageManager.getImageDataByteArray(value, 800);
							}
							if(imgByteArr != null) {
								multipartEntity.addPart(key, imgByteArr);
							}
						} else {
							multipartEntity.addPart(key, new StringBody(value, Charset.forName(UTF8)));
						}
					} else {
						multipartEntity.addPart(key, new StringBody(""));	//blank values are sent as empty strings
					}
				}
			} catch (UnsupportedEncodingException e) {
				DebugLog.ex(e);
			}
		}
		return multipartEntity;
	}

	/**
	 * True only when imageIds is non-empty and contains key. The log shows -1 as the size for a
	 * null list.
	 */
	public static boolean isValidImageEntry(String key, ArrayList<String> imageIds) {
		boolean result = (imageIds != null && imageIds.size() > 0 && imageIds.contains(key)) ? true : false;
		Log.d(TAG, "isValidImageEntry: key=" + key + ", mImageIds size=" + (imageIds == null ? -1 : imageIds.size()) + ", result=" + result);
		return result;
	}

    /**
     * Sends a broadcast whose action is the given string, carrying the extra "responseJson" =
     * {"MESSAGE":""}, so receivers can parse the reply as JSON in every case.
     */
    public static void broadcastEmptyResponse(Context context, String broadcastReceiver) {
        JSONObject json = new JSONObject();
        //send an empty JSON object, not an empty string
        try {
            json.put("MESSAGE", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(broadcastReceiver);
        intent.putExtra("responseJson", json.toString());
        context.sendBroadcast(intent);
    }

    /**
     * Only the MCD connection error and unauthorized codes are examined; every other code returns
     * false. For both codes, with auth type "websession", it shows a non-cancelable expiry dialog,
     * relaunches authentication and returns true. With "activationremote" it deactivates the
     * module and still returns false, so the caller continues its own handling.
     */
    public static boolean handleServerResponseCode(SmartActivityBase activity,
                                                   final OnModuleLoaderStateChange listener,
                                                   String mboId,
                                                   int responseCode) {
        boolean responseHandled = false;
        DebugLog.d("responseCode=" + responseCode);

        switch (responseCode) {
            case XmlParser.MCD_HTTP_CONNECTION_ERROR:
            case XmlParser.STD_HTTP_RESPONSE_UNAUTHORIZED:
                String authType = AuthenticationPrefs.getInstance(activity)
                        .getStringValue("auth_type", null);
                if ("websession".equals(authType)) {
                    responseHandled = true;
                    AlertDialog alert = new AlertDialog.Builder(activity)
                            .setTitle(R.string.expired)
                            .setMessage(
                                    R.string.expired_session)
                            .setCancelable(false)
                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.d("onClick: OK");
                                }
                            }).create();
                    alert.show();
                    AuthenticationModule.launchAuthenticationModule(activity, listener);
                } else if ("activationremote".equals(authType)) {
                    handleFailedAppGuidAuthentication(activity, mboId, responseCode);
                }
                break;
        }
        return responseHandled;
    }

    /**
     * Acts only on the unauthorized code: sets MAF_IsActive to 0 in the flex module table for
     * mboId. The connection-error code passes through with no effect.
     */
    private static void handleFailedAppGuidAuthentication(SmartActivityBase activity, String mboId, int responseCode) {
        if (responseCode == XmlParser.STD_HTTP_RESPONSE_UNAUTHORIZED) {
            FlexModuleDataTable flexModuleDataTable = new FlexModuleDataTable(activity, mboId);
            flexModuleDataTable.resetIntegerColumn("MAF_IsActive", 0);
        }
    }
}

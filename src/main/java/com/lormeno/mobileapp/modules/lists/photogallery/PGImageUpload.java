package com.lormeno.mobileapp.modules.lists.photogallery;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a gallery photo with its comment on a worker thread, as a multipart POST with the parts
 * "image" (the photo, as JPEG) and "comment" (the comment JSON). The handler gets UPLOAD_STARTED,
 * then UPLOAD_COMPLETED once the reply, if any, can be read with getHttpResponse.
 */
public class PGImageUpload
{
	public static final int UPLOAD_STARTED = 1;
	public static final int UPLOAD_COMPLETED = 3;

	private static final String PART_IMAGE = "image";
	private static final String PART_COMMENT = "comment";

	private Context mContext;
	private Handler mHandler;
	private String mImagePath;
	private volatile JSONObject mHttpResponse;

	public PGImageUpload(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
	}

	public void uploadImage(final String url, final String imagePath, final JSONObject comment)
	{
		mImagePath = imagePath;
		mHttpResponse = null;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mHandler.sendEmptyMessage(UPLOAD_STARTED);
				mHttpResponse = upload(url, imagePath, comment);
				mHandler.sendEmptyMessage(UPLOAD_COMPLETED);
			}
		}).start();
	}

	/**
	 * The server's JSON reply (an error answer's too), or null when there was none or it is not JSON.
	 */
	public JSONObject getHttpResponse()
	{
		return mHttpResponse;
	}

	/**
	 * Deletes the uploaded photo when it is a temporary copy in the app's cache; a photo picked
	 * from the gallery stays.
	 */
	public void deleteImage()
	{
		if (mImagePath != null)
		{
			try
			{
				File image = new File(mImagePath).getCanonicalFile();
				String cacheDir = mContext.getCacheDir().getCanonicalPath() + File.separator;
				if (image.getPath().startsWith(cacheDir) && image.isFile())
				{
					DebugLog.d("deleteImage: " + image + ", deleted=" + image.delete());
				}
			}
			catch (IOException e)
			{
				DebugLog.ex(e, mImagePath);
			}
			mImagePath = null;
		}
	}

	private JSONObject upload(String url, String imagePath, JSONObject comment)
	{
		JSONObject response = null;

		ContentValues parts = new ContentValues();
		parts.put(PART_IMAGE, imagePath);
		parts.put(PART_COMMENT, comment != null ? comment.toString() : "");
		ArrayList<String> imageParts = new ArrayList<String>();
		imageParts.add(PART_IMAGE);

		HttpURLConnection conn = null;
		try
		{
			conn = HttpUtils.getUrlConnection(mContext, url, "POST", parts, null, imageParts, false);
			if (conn != null)
			{
				// an error answer's body is the server's reply too: its STATUS tells the user
				InputStream body = conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
				if (body != null)
				{
					response = new JSONObject(IOUtils.toString(body, "UTF-8"));
				}
			}
		}
		catch (IOException e)
		{
			DebugLog.ex(e, url);
		}
		catch (JSONException e)
		{
			DebugLog.ex(e, url);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		DebugLog.d("upload: response=" + response);
		return response;
	}
}

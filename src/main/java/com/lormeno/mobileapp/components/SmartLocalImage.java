/*
 * Writes an image into one JPEG file under the app cache directory, either by compressing a Bitmap
 * or by copying the stream behind a content Uri. The constructor builds the folder
 * cacheDir/[subFolder/]appName, creates it if it is absent, and fixes the file name from the
 * current second plus an optional id. Both save methods therefore write to the same file, and each
 * call overwrites it. Saving a Bitmap can also write a full-quality copy under external storage
 * and register it with the phone gallery. Both methods return the local absolute path, or null if
 * an exception is thrown before that path is recorded.
 */
package com.lormeno.mobileapp.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SmartLocalImage
{
	// Variables
	private Context mContext          = null;
	private String  mImgFolder        = null;
	private String  mSubFolder        = null;
	private String  mFileName         = null;
	private File    mLocalFile        = null;
	private final static int   QUALITY_80 = 80;
	private final static int   QUALITY_100 = 100;


	// Constructor
	public SmartLocalImage(Context context, String subFolder, String uniqueId)
	{
		mContext   = context;
		mSubFolder = subFolder;
		mImgFolder = SmartApplication.sAppName;

		// Example: subFolder "thumbs" gives cacheDir/thumbs/appName, and an invalid subFolder
		// drops the middle segment.
		String folderPath = context.getCacheDir() + "/";
		if (AppUtility.isValidString(mSubFolder))
		{
			folderPath += mSubFolder + "/";
		}
		folderPath += mImgFolder;

		File fileDir = new File(folderPath);
		// A failed mkdirs is only logged, so opening the output stream later throws and that
		// exception is caught in the save methods.
		if (!fileDir.isDirectory() && !fileDir.mkdirs())
		{
			DebugLog.d("Fail mkdir: " + folderPath);
		}

		// The name is fixed here, so a second save on the same instance replaces the first file.
		mFileName  = getTimeBasedJpgFileName(uniqueId);
		mLocalFile = new File(fileDir, mFileName);
	}


	public String saveBitmapToImagesJPG(Bitmap aBitmap, boolean addToGallery)
	{
		FileOutputStream out    = null;
		FileOutputStream extOut = null;

		String result = null;

		try
		{
			out = new FileOutputStream(mLocalFile);
			aBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_80, out);
			// The path is recorded right after the local write, so a failure in the gallery step
			// still returns the cached path.
			result = mLocalFile.getAbsolutePath();

			if (addToGallery)
			{
				// Save to the phone gallery
				String imgFolder;
				// The external folder is packageId/subFolder, or packageId/appName when no valid
				// subfolder was given, and the file name matches the cached one.
				if (AppUtility.isValidString(mSubFolder))
				{
					imgFolder = SmartApplication.getPackageId() + "/" + mSubFolder;
				}
				else
				{
					imgFolder = SmartApplication.getPackageId() + "/" + mImgFolder;
				}

				File extFileDir = new File(Environment.getExternalStorageDirectory(), imgFolder);
				if (!extFileDir.isDirectory() && !extFileDir.mkdirs())
				{
					DebugLog.d("Fail mkdir: " + imgFolder);
				}

				File extFile = new File(extFileDir, mFileName);
				extOut = new FileOutputStream(extFile);
				aBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY_100, extOut);

				// Update the phone gallery
				ImageUtils.updatePhoneGallery(mContext, extFile);
				DebugLog.d("ext path=" + extFile.getAbsolutePath());
			}
		}
		catch(Exception e)
		{
			DebugLog.e(e);
		}
		finally
		{
			try
			{
				// Streams are flushed and closed whether or not the write succeeded.
				if (out != null)
				{
					out.flush();
					out.close();
				}

				if (extOut != null)
				{
					extOut.flush();
					extOut.close();
				}
			}
			catch (Exception e)
			{
				DebugLog.e(e);
			}
		}

		DebugLog.d("result=" + result);
		return result;
	}


	public String duplicateImageByUrl(Uri aSrcUrl)
	{
		FileOutputStream out = null;
		String result = null;

		try
		{
			out = new FileOutputStream(mLocalFile);

			// Copy the source content into the local file
			InputStream is = mContext.getContentResolver().openInputStream(aSrcUrl);
			// When the resolver gives no stream, nothing is copied, but the path of the empty
			// local file is still returned.
			if (is != null)
			{
				try
				{
					FileIOUtils.copyFileStream(is, out);
				}
				finally
				{
					is.close();
				}
			}

			result = mLocalFile.getAbsolutePath();
		}
		catch (Exception e)
		{
			DebugLog.e(e);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
			catch (Exception e)
			{
				DebugLog.e(e);
			}
		}

		DebugLog.d("result=" + result);
		return result;
	}


	private String getTimeBasedJpgFileName(String uniqueName)
	{
		// Seconds since the epoch, cast to int. With id "abc" at 1000 s, the name is abc1000.jpg.
		int epoch = (int)(System.currentTimeMillis() / AppConstants.MILLISECONDS_IN_A_SECOND);
		String fileName =  epoch + ".jpg";

		if (AppUtility.isValidString(uniqueName))
		{
			fileName = uniqueName + fileName;
		}

		return fileName;
	}
}

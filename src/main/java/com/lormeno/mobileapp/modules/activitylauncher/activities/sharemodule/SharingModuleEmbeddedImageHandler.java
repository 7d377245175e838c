package com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule;

import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the img tags out of the shared HTML and saves each image they show to a file on external
 * storage, so that the receiving app gets them as attachments. Runs on the sharing thread: the
 * downloads block.
 */
public class SharingModuleEmbeddedImageHandler
{
	private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern IMG_SRC = Pattern.compile("\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);
	private static final Pattern DATA_URI = Pattern.compile("^data:image/[^;,]*;base64,(.*)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private ArrayList<Uri> mImageUriAL = new ArrayList<Uri>();

	/**
	 * Returns the html without its img tags. The image of each tag whose src is an http(s) URL or
	 * a base64 data URI is saved, and its file Uri joins getImageUriAL().
	 */
	public String removeImageTags(String html)
	{
		if (html == null)
		{
			return null;
		}
		Matcher tagMatcher = IMG_TAG.matcher(html);
		while (tagMatcher.find())
		{
			Matcher srcMatcher = IMG_SRC.matcher(tagMatcher.group());
			if (srcMatcher.find())
			{
				String src = srcMatcher.group(1) != null ? srcMatcher.group(1)
						: (srcMatcher.group(2) != null ? srcMatcher.group(2) : srcMatcher.group(3));
				File file = saveImage(src.trim());
				if (file != null && file.length() > 0)
				{
					mImageUriAL.add(Uri.fromFile(file));
				}
			}
		}
		return IMG_TAG.matcher(html).replaceAll("");
	}

	public boolean hasImagesToLoad()
	{
		return mImageUriAL.size() > 0;
	}

	public ArrayList<Uri> getImageUriAL()
	{
		return mImageUriAL;
	}

	private File saveImage(String src)
	{
		DebugLog.d("saveImage: src=" + (src.length() > 64 ? src.substring(0, 64) : src));
		String lower = src.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://"))
		{
			return HttpUtils.downloadImageToFile(src);
		}
		Matcher dataMatcher = DATA_URI.matcher(src);
		if (dataMatcher.matches())
		{
			File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(src.hashCode()) + ".png");
			FileOutputStream out = null;
			try
			{
				byte[] bytes = Base64.decode(dataMatcher.group(1), Base64.DEFAULT);
				out = new FileOutputStream(file);
				out.write(bytes);
				return file;
			}
			catch (IllegalArgumentException | IOException e)
			{
				DebugLog.ex(e);
			}
			finally
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException e)
					{
						DebugLog.ex(e);
					}
				}
			}
		}
		return null;
	}
}

/*
 * Shares module arguments through the Android share chooser. doActivity builds a send intent on a
 * new thread: "name" becomes the subject and "caption" the title. "link", "description" and
 * "hashtag" are joined into HTML; SharingModuleEmbeddedImageHandler strips its image tags, and
 * SharingModuleTagHandler renders its lists as styled text. Images the handler reports, plus an
 * optional "picture" file path, turn the intent into an image share with one or several stream
 * URIs.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.File;
import java.util.ArrayList;

public class SharingModule extends SmartModuleActivityLauncherBase
{
	/**
	 * HTML break followed by a space, placed before the description or hashtag only when text
	 * already precedes it.
	 */
	public static final String LINE_BREAK = "<br/> ";
	public static final String MIME_TEXT_PLAIN = "text/plain";
	public static final String MIME_IMAGE = "image/*";

	private Intent intent;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears the shared options menu so the share screen shows no menu items.
		mSmartOptionsMenu.clearMenu();
	}

	@Override
	protected void doActivity(final Bundle args)
	{
		final SharingModuleEmbeddedImageHandler imageHandler = new SharingModuleEmbeddedImageHandler();
		DebugLog.v("+++", "doActivity()", args.toString());
		
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType(MIME_TEXT_PLAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				String key = "name";
				String value = getStringValue(key, args);
				// The extra is set whenever the key exists in the bundle, even when its value is
				// null.
				if(args.containsKey(key))
				{
					intent.putExtra(Intent.EXTRA_SUBJECT, value);
				}

				key = "caption";
				value = getStringValue(key, args);
				if(args.containsKey(key))
				{
					intent.putExtra(Intent.EXTRA_TITLE, value);
				}

				getStringValue("link", args);
				getStringValue("hashtag", args);
				getStringValue("description", args);
				getStringValue("picture", args);
				if(args.containsKey("link") || args.containsKey("hashtag") || args.containsKey("description"))
				{
					Spanned htmlSpanned;
					// Parts are added in the fixed order link, description, hashtag; e.g. link "x"
					// and description "d" give <a href="x">x</a><br/> d.
					String html = "";
					if(args.containsKey("link"))
					{
						html += "<a href=\"" + args.getString("link") + "\">" + args.getString("link") + "</a>";
					}
					if(args.containsKey("description"))
					{
						if(!TextUtils.isEmpty(html))
						{
							html += LINE_BREAK;
						}
						html += args.getString("description");
					}
					if(args.containsKey("hashtag"))
					{
						if(!TextUtils.isEmpty(html))
						{
							html += LINE_BREAK;
						}
						html += args.getString("hashtag");
					}
					html = imageHandler.removeImageTags(html);
					intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
					// EXTRA_HTML_TEXT keeps the markup, while EXTRA_TEXT carries the Spanned
					// rendering, whose list tags SharingModuleTagHandler turns into indented
					// bullets and numbers.
					htmlSpanned = Html.fromHtml(html, null, new SharingModuleTagHandler());
					intent.putExtra(Intent.EXTRA_TEXT, htmlSpanned);
				}

				ArrayList<Uri> imageUriAL = null;
				if(imageHandler.hasImagesToLoad())
				{
					// Images reported by the handler switch the intent to a multi-item image
					// share, so every URI can travel in one stream list.
					intent.setType(MIME_IMAGE);
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					imageUriAL = imageHandler.getImageUriAL();
				}

				Uri uri;
				try
				{
					if(args.containsKey("picture"))
					{
						intent.setType(MIME_IMAGE);
						uri = Uri.fromFile(new File(args.getString("picture")));
						DebugLog.d("image uri", uri);
						// The picture joins the list only when the handler already supplied
						// images; otherwise it is attached alone and the action stays ACTION_SEND.
						if((imageUriAL != null) && (imageUriAL.size() > 0))
						{
							imageUriAL.add(uri);
						}
						else
						{
							intent.putExtra(Intent.EXTRA_STREAM, uri);
						}
					}
				}
				catch(Exception ex)
				{
					// A missing or unusable picture path is logged here and the share continues
					// without it.
					DebugLog.ex(ex);
				}

				if((imageUriAL != null) && (imageUriAL.size() > 0))
				{
					intent.putExtra(Intent.EXTRA_STREAM, imageUriAL);
				}

				startActivityForResult(Intent.createChooser(intent, getString(R.string.Share_To)), DEFAULT_REQUEST_CODE);
			}
		});
		thread.start();
		DebugLog.v("---", intent);
	}

	private String getStringValue(String key, Bundle bundle)
	{
		String value = bundle.getString(key);
		return value;
	}

}

/*
 * Shows a URL either inside a WebView or, for PDF links and one fixed external host, in another
 * app through an ACTION_VIEW intent. The URL comes from the "urlToload" argument in onCreate, and
 * onCreateView decides which path to take. On the external path it stores the intent; onResume
 * starts it and sets popBackOnResume, so the next onResume, after the user returns, pops this
 * fragment off the back stack. On the WebView path, YouTube links on KitKat and later are wrapped
 * in an iframe page, and PDF links clicked inside the page are also handed to another app.
 */
package com.lormeno.mobileapp.modules.customtext;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

@SuppressLint("SetJavaScriptEnabled")
public class CustomTextFragment extends ModuleViewBase
{
	private static final String TAG = "CustomTextFragment";

	/**
	 * View instance for the screen
	 */
	private RelativeLayout ctView = null;

	/**
	 * WebView instance that shows the web content.
	 */
	private WebView ctWebView = null;

	private static final String KEY_YOUTUBE = "www.youtube.com";
	private static final String EMBED = "/embed/";
	private static final String HTTP = "http://";

	/**
	 * Set after an external activity is started; the next onResume consumes it and pops this
	 * fragment.
	 */
	private boolean popBackOnResume = false;
	
	/**
	 * Built in onCreateView for PDF or external URLs, started in onResume and then cleared so it
	 * is started once.
	 */
	private Intent launchActivity = null;

	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		popBackOnResume = false;
		// urlToLoad must be set here before onCreateView reads it; a missing key leaves it null,
		// which isPdf, isExternal and isYoutube treat as no match.
		urlToLoad = getArguments().getString("urlToload");
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public void onResume()
	{
		if ( popBackOnResume )
		{
			// The flag is reset first, the base resume runs, and then the back stack is popped so
			// the user does not come back to this fragment.
			popBackOnResume = false;
			super.onResume();
			mSmartActivity.smartPopBackStackImmediate(true);
		}
		else
		{
			if ( launchActivity != null )
			{
				// Runs on the first resume after onCreateView built the intent; setting the flag
				// makes the following resume pop back.
				startActivity(launchActivity);
				popBackOnResume = true;
				launchActivity = null;
			}
			super.onResume();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The WebView is destroyed after the base teardown; it is null when the external path was
		// taken.
		if ( ctWebView != null ) ctWebView.destroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		RelativeLayout layout = null;
		
		// Create a temporary DCMHeaderFooter instance
		new DCMHeaderFooter(mSmartActivity, "", null, null);

		if ( isPdf(urlToLoad) || isExternal(urlToLoad))
		{
			Log.d(TAG, "Load as PDF: " + urlToLoad);
			// No layout is inflated on this path, so layout stays null and onCreateView returns
			// null.
			launchActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad)); 
		}
		else
		{
			ctView = (RelativeLayout) inflater.inflate(R.layout.webpage_layout, null);
			ctWebView = (WebView) ctView.findViewById(R.id.generic_webpage);
			
			
			WebViewClient wvClient = new WebViewClient() 
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) 
				{
					if ( DebugLog.isInDebugMode() ) DebugLog.v("+++", "shouldOverrideUrlLoading()", url, view, "---");
					
					// Returning true tells the WebView the URL was handled and must not be loaded;
					// PDFs open in another app and arm popBackOnResume, while other URLs return
					// false so the WebView loads them itself.
					boolean doExternalLaunch = true;
					
					if ( isPdf(url) ) 
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						popBackOnResume = true;
					}
					else
						doExternalLaunch = false;
					
					return doExternalLaunch;
				}
			};
			
			WebChromeClient wvChrome = new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int progress)
				{
					if (DebugLog.isInDebugMode()) DebugLog.v( "+++", "onProgressChanged()", progress, view, "---");
				}
			};
			
			ctWebView.setWebViewClient(wvClient);
			ctWebView.setWebChromeClient(wvChrome);
			
			WebSettings webSettings = ctWebView.getSettings();
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabasePath("/data/data/" + ctWebView.getContext().getPackageName() + "/databases/");
			webSettings.setJavaScriptEnabled(true);
		
			// If it is a Youtube video, we have to embed it into an IFRAME
			if (isYoutube(urlToLoad) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
			{
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				// urlToLoad is overwritten with the iframe HTML, which is then loaded as data with
				// no base URL.
				urlToLoad = getYoutubeIframe(urlToLoad);
				ctWebView.loadDataWithBaseURL(null, urlToLoad, "text/html", "UTF-8", null);
			} 
			
			// Otherwise, the intended URL should load correctly
			else 
			{
				// An initial scale of 1 percent with a wide viewport starts the page zoomed out as
				// far as it allows, and the zoom settings let the user zoom in.
				ctWebView.setInitialScale(1);
				webSettings.setUseWideViewPort(true);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setSupportZoom(true);
				
				// When savedInstanceState is non-null, no URL is loaded here.
				if (savedInstanceState == null)
					ctWebView.loadUrl(urlToLoad);
			}
			
			layout = ctView;
		}
		
		return layout;
	}
	
	private boolean isPdf(String url)
	{
		// Null becomes "" so the final equalsIgnoreCase cannot throw; null and empty both end as
		// false.
		String extension = url != null ? url : "";;
		
		if ( !TextUtils.isEmpty(url) ) 
		{
			// For "files/report.PDF" the pieces are "files/report" and "PDF", and the last piece
			// matches ignoring case; a URL with no dot keeps the whole string.
			String[] filenameArray = url.split("\\.");
			extension = filenameArray[filenameArray.length -1];
		} 
		
		return extension.equalsIgnoreCase("pdf");
	}
	
	private boolean isExternal(String url)
	{
		boolean external = false;
		
		if ( !TextUtils.isEmpty(url) ) 
		{
			// Lowercasing makes the host match case-insensitive; null or empty input stays false.
			external = url.toLowerCase().contains("pandora.com");
		}
		
		return external;
	}
	
	private String urlToLoad;

	/**
	 * Checks to see if the string contains www.youtube.com.
	 * @param host - the string to check.
	 * @return true if it contains www.youtube.com, otherwise, false.
	 */
	private boolean isYoutube(String host) 
	{
		boolean result = false;

		if (host != null) 
		{
			result = host.contains(KEY_YOUTUBE);
		}

		return result;
	}

	/**
	 * Generates an iframe to load the contents of a youtube URL.
	 * @param urlToLoad - the URL where the video is located
	 * @return the youtube iframe html tag
	 */
	private String getYoutubeIframe(String urlToLoad) 
	{
		String url = getEmbedUrl(urlToLoad);

		// The iframe fills the body at full width and height, with no top or left margin, on a
		// black background.
		String iframe = 
				"<html>\n" +
				"<body style=\"margin-top:0px; margin-left:0px; background-color:black;\">\n" +
				"<iframe src=\"" + url + "\" style=\"width:100%; height:100%;\" frameborder=\"0\">\n" + 
				"</iframe>\n" +
				"</body>\n" +
				"</html>";

		return iframe;
	}

	/**
	 * Converts a URL to the embedded version of the URL.  
	 * @example http://www.youtube.com/watch?v=VIDEO_ID	=> 	http://www.youtube.com/embed/VIDEO_ID
	 * @param url - the URL to convert.
	 * @return the converted URL. 
	 */
	private String getEmbedUrl(String url) 
	{
		String result = url;

		if (url.contains("v=")) 
		{
			result = HTTP + KEY_YOUTUBE + EMBED;
			int indexStart = url.indexOf("v=");
			int indexEnd = url.indexOf("&", indexStart);
			// The video id may be the last query parameter
			if (indexEnd < 0) indexEnd = url.length();
			result += url.substring(indexStart + 2, indexEnd);
		}

		return result;
	}
}

package com.lormeno.mobileapp.modules.webapplet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebAppletFragment Displays a web applet to the user from the index.html in the given file
 * location.
 */
public class WebAppletFragment extends SmartFragmentBase 
{
		
	/** Indicates the direction that the back button takes to get to the previous page */
	private static String sBackBehavior = "0";
	
	private static final String QUESTION = "?";
	
	private static final String SMS = "sms";
	private static final String SMSTO = "smsto:";
	private static final String UTF8 = "utf-8";
	private static final String CC = "cc";
	private static final String BCC = "bcc";
	private static final String SUBJECT = "subject";
	private static final String BODY = "body";
	private static final String AMP = "&";
	private static final String HTTP = "http";
	private static final String TEL = "tel:";
	private static final String MAILTO = "mailto:";
	
	/**The key for the applet file location, which will be passed around in a bundle*/
	private static final String KEY_FILE_LOCATION = "key_file_location"; 
	
	/**The file location of the applet*/
	private String mFileLocation;
	
	
	public static String getBackBehavior()
	{
		return sBackBehavior;
	}
	
	public static void setBackBehavior(String behavior)
	{
		sBackBehavior = behavior;
	}
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * @param mboId The LormeNo Module id for the applet to be shown.
	 * @param fileLocation The location of the applet on the file system.
	 * 
	 * @return A new instance of fragment WebAppletFragment.
	 */
	public static WebAppletFragment newInstance(String mboId, String fileLocation)
	{
		Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString(KEY_FILE_LOCATION, fileLocation);
		
        WebAppletFragment appletFragment = new WebAppletFragment();
        appletFragment.setArguments(args);
        return appletFragment;
	}
	
	/**
	 * onCreate() - Called when the fragment is created, we'll get the file location from
	 * the Bundle that should be supplied in the Fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Get any passed in arguments
		Bundle args = getArguments();
		if (args != null)
		{
			mFileLocation = args.getString(KEY_FILE_LOCATION);
		}
	}
	
	/**
	 * onCreateView() - Creates a WebView that loads the applet's index.html from the file location.
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{		
		View rootView = inflater.inflate(R.layout.webpage_layout, null);
		WebView myWebView;
		
		if(rootView != null)
		{
			if(rootView.findViewById(R.id.generic_webpage) != null)
			{
				myWebView = (WebView) rootView.findViewById(R.id.generic_webpage);
				
				if(myWebView != null)
				{
					//Allow the local applet files to access other files on the file system
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						myWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
						myWebView.getSettings().setAllowFileAccessFromFileURLs(true);
					}
					
					myWebView.getSettings().setJavaScriptEnabled(true);
					
					//Use the system's default user agent
					String userAgent = System.getProperty("http.agent");
					myWebView.getSettings().setUserAgentString(userAgent);
					
					//Needed for applets to save their data
					myWebView.getSettings().setDomStorageEnabled(true);
					
					//Location where the applet's database data is saved
					myWebView.getSettings().setDatabasePath("/data/data/"+ mSmartActivity.getPackageName() +"/databases/");			
					
					//Expose the WebAppInterface to javascript as "MOST"
					myWebView.addJavascriptInterface(new WebAppInterface(mSmartActivity), "MOST");
					
					// Load the page	
					String indexFileName = "index.html";				
					String indexUrl = "file:///" + mFileLocation + indexFileName;
					myWebView.loadUrl(indexUrl);
					
					// this will enable the web page to open in the same app, instead of opening another app.
					myWebView.setWebViewClient(new WebViewClient()
					{
						/**
						 * Loads applet urls in the WebView itself; http and tel links are opened
						 * with a view intent, sms and mailto links with sms and email intents.
						 */
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url)
						{
							if (verifyUrl(url))
							{
								view.loadUrl(url);
							}
							else if (url.toLowerCase().startsWith(HTTP) || url.toLowerCase().startsWith(TEL))
							{
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
							}
							else if (url.toLowerCase().startsWith(SMS))
							{
								smsIntent(url);
							}
							else if (url.toLowerCase().startsWith(MAILTO))
							{
								emailIntent(url);
							}
							
							//Finally return true
							return true;
						}
					});
				}
			}
		}	
		
		return rootView;
	}
	
	/** Used to parse send sms intents */
	private void smsIntent(String url) 
	{
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		
		// The number ends at the first ? if the url has parameters
		int queryStart = url.indexOf(QUESTION);
		String smsNumber = (queryStart >= 0 ? url.substring(0, queryStart) : url).replace(SMS, " ");
		smsNumber = smsNumber.replace("to", "");
		smsNumber = smsNumber.replace(":", "");
		
		String smsMessage = queryStart >= 0 ? url.substring(queryStart + 1).replace("body=", "") : "";
		smsMessage = Uri.decode(smsMessage);
		smsIntent.setData(Uri.parse(SMSTO + smsNumber));
		smsIntent.putExtra("sms_body" , smsMessage);
		
		// send intent
		startActivity(smsIntent);		
	}
	
	/** Used to parse send email intents */
	private void emailIntent(String url) 
	{
		String cc = "";
		String bcc = "";
		String subject = "";
		String body = "";
		
		//mailto address ranges from mailto: to the first occurrence of ?, or the end if there is none
		int queryStart = url.indexOf(QUESTION);
		String emailAddress = (queryStart >= 0 ? url.substring(0, queryStart) : url).replace(MAILTO, "");
		String query = queryStart >= 0 ? AMP + url.substring(queryStart + 1) : "";
		
		// Begin seperating params function
		
		//Check if the mailto url has each of the parameters, which are separated by &
		if (query.toLowerCase().contains(AMP + CC + "="))
		{
			cc =  seperateUrlParam(CC, query);
		}
		
		if (query.toLowerCase().contains(AMP + BCC + "="))
		{
			bcc =  seperateUrlParam(BCC, query);
		}	
		
		if (query.toLowerCase().contains(AMP + SUBJECT + "="))
		{
			subject =  seperateUrlParam(SUBJECT, query);
		}
		
		if (query.toLowerCase().contains(AMP + BODY + "="))
		{
			body =  seperateUrlParam(BODY, query);
		}
		
		//Lastly send the data to an email app
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]
				{cc});
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
				{emailAddress});
		emailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[]
				{bcc});		
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));		
	}
	
	
	/** Extracts the URL-decoded value of the given parameter from the url */
	private String seperateUrlParam(String paramKey, String url)
	{
		String param = "";
		try 
		{
			param = url.substring(url.toLowerCase().indexOf(AMP + paramKey + "=") + 1);
			if (param.contains(AMP))
			{
				param = param.substring(0, param.toLowerCase().indexOf(AMP));
			}
			param = param.substring(param.toLowerCase().indexOf("=") + 1);
			param = URLDecoder.decode(param, UTF8);
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

		return param;
	}
		
	/** verifies whether the url should be loaded in the applet's WebView */
	private boolean verifyUrl(String url) 
	{	
		//http, mailto, sms and tel links are handed to other apps
		boolean verified;
		
		if 
		( 
			   url.toLowerCase().startsWith(HTTP)
			|| url.toLowerCase().startsWith(MAILTO)
		    || url.toLowerCase().startsWith(SMS)
			|| url.toLowerCase().startsWith(SMSTO)
			|| url.toLowerCase().startsWith(TEL)
		) 
		{
			verified = false;
		}
		
		//Any other url is loaded in the WebView
		else 
		{
			verified = true;
		}
			
		return verified;
		
	}
	
	public static class WebAppInterface
	{		
		Context mContext;
		
		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) 
		{
			mContext = c;
		}
		
	    /** Show a toast from the web page */
		@JavascriptInterface
	    public void showToast(String toast) 
		{
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	    }
		
		@JavascriptInterface
		public void setBackBehavior(String behavior, String defaultBehavior)
		{
			WebAppletFragment.setBackBehavior(behavior);
		}
		
		@JavascriptInterface
		public void showDialog(String title, String message, String buttonText)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setButton(buttonText, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});
			
			alertDialog.show();
		}
	}

}

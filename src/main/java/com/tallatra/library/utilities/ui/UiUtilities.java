package com.tallatra.library.utilities.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.tallatra.library.utilities.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility Methods for UI
 * 
 */
@SuppressWarnings("deprecation")
public final class UiUtilities {
	
	/**
	 * Alpha 0x33 (51 of 255) over grey 0x94 (148): a translucent grey returned by changeColor()
	 * when a channel ends at zero.
	 */
	public final static int DEFAULT_SELECTED_COLOR = 0x33949494; 
	public final static int MAX_COLOR_VALUE = 255;
	/**
	 * Pressed buttons are darkened by 25%.
	 */
	public final static double FRACTION = 0.25;
	
	public static class Contact {
		public String fullName;
		public String phone;
		public String email;
		public String address;
		/**
		 * Only a Bitmap or a Drawable is used by addAsContact(). Any other type is ignored.
		 */
		public Object photo;
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Contact [fullName=");
			builder.append(fullName);
			builder.append(", phone=");
			builder.append(phone);
			builder.append(", email=");
			builder.append(email);
			builder.append(", address=");
			builder.append(address);
			builder.append(", photo=");
			builder.append(photo);
			builder.append("]");
			return builder.toString();
		}
	}

	
	/**
	 * Generic replaceFragment() where no animation is present
	 */
	public static void replaceFragment(FragmentActivity activity, int layoutId , Fragment fragment){
		replaceFragment(activity,layoutId,fragment,false);
	}
	
	/**
	 * Generic replaceFragment() without a transition, optionally adding the 
	 * transaction to the back stack
	 */
	public static void replaceFragment(FragmentActivity activity, int layoutId, Fragment fragment, boolean addToBackStack){
		// -1 means no transition, because only values >= 0 are applied.
		replaceFragment(activity, layoutId, fragment, -1 , addToBackStack);
	}
	
	/**
	 * Generic replaceFragment with additional animation params and add to back stack params 
	 */
	public static void replaceFragment(FragmentActivity activity,
									   int layoutId , 
									   Fragment fragment, 
									   int transition , 
									   boolean addToBackStack ){
		if ( activity != null ) {
			try {
				FragmentManager fragMgr = activity.getSupportFragmentManager();
				FragmentTransaction trans = fragMgr.beginTransaction();
				trans.replace(layoutId, fragment);
				
				if ( transition >= 0) {
					trans.setTransition(transition);
				}
				
				if ( addToBackStack ) {
					trans.addToBackStack( null );
				}
				
				// commit() is asynchronous. If the activity state has already been saved it throws
				// IllegalStateException, which the catch logs and drops.
				trans.commit();
				
			} catch ( Exception e ) {
				DebugLog.ex( e );
			}
		}
	}
	
	/**
	 * getQueryString()
	 *
	 * Builds a URL encoded query string of the params in the passed in Map argument
	 * in the following format
	 * 
	 * ?key1=val1&key2=val2
	 * @param params
	 * @return the query string, or an empty string if there are no params
	 */
	public static String getQueryString( Map<String,String> params ){
		// An empty map gives "", and a null map throws. Pairs follow the map's iteration order.
		// For example, {a="x y"} gives "?a=x+y", since URLEncoder encodes spaces as '+'.
		StringBuilder query = new StringBuilder();
		
		// Extract the key/value pairs from the params
		if( !params.isEmpty() ){
			query.append( '?' );
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				// Prepend & except at beginning
				if( query.length() > 1 ){
					query.append( '&' );
				}
			    try {
					query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					DebugLog.ex( e );
				}
			}
		}
		
		return query.toString();
	}
	
	
	/**
	 * 
	 * @param resourceId - the resource ID (from the R directory) of the JSON file to load
	 * 
	 * @return - a JSON array representation of the JSON file in the raw sub-directory
	 * with the provided resourceId, or null if it could not be loaded
	 */
	public static JSONArray loadJSONArrayFromRaw( Context theContext, int resourceId ) {
		JSONArray obj = null;
		
		// The whole resource is read into one buffer and decoded as UTF-8. Any read or parse
		// failure returns null.
		try {
		    InputStream is = theContext.getResources().openRawResource( resourceId );
		    int size = is.available();
	
		    byte[] buffer = new byte[size];
		
		    is.read(buffer);
		    is.close();
		
		    String json = new String( buffer, "UTF-8" );
		    obj = new JSONArray( json);
		    
		} catch (Exception ex) {
		    DebugLog.ex( ex );
		}
		
		return obj;
	}
	
	/**
	 * setupButton()
	 * 
	 * hooks touch listeners to the specified button that darken its 
	 * background color while it is pressed or hovered and restore it otherwise
	 * 
	 * @param button
	 */
	@TargetApi(11)
	public static void setupButton( final Button button ){
		
		// The background must be a ColorDrawable, otherwise this throws ClassCastException to the
		// caller. The colour is captured once, so later background changes are overwritten on
		// touch.
		ColorDrawable buttonColor = (ColorDrawable)button.getBackground();
		final int backgroundColor = buttonColor.getColor();
		
		button.setOnTouchListener( new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumeEvent = false;
				
				// Press, move and hover darken the button, while up, cancel and everything else
				// restore it. Returning false lets the button's own click handling still run.
				switch ( event.getAction()){
				
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_HOVER_MOVE:
					case MotionEvent.ACTION_HOVER_ENTER:
					case MotionEvent.ACTION_HOVER_EXIT:
						button.setBackgroundColor( changeColor( backgroundColor, FRACTION, false ));
						break;
					default:
						button.setBackgroundColor( backgroundColor );
						break;
				}
				
				return consumeEvent;
			}
		});
	}


	/**
	 * changeColor()
	 * 
	 * Changes a particular color by a fraction (0 <= fraction <= 1.0) - 
	 * increasing or decreasing the saturation (depending on if the lighter parameter
	 * is specified). This is very similar to android's setColorFilter() 
	 * when SRC_ATOP is specified, however it will return a slightly different result due to the
	 * nature of that operation.
	 * 
	 * @param color - ARGB based color to shift
	 * @param fraction - a fractional amount (0<= fraction <= 1.0)
	 * @param lighter - if true, the color will increase in value, if false - it will decrease
	 * @return - the new color after being shifted, or DEFAULT_SELECTED_COLOR if any 
	 * channel ends up at zero  
	 */
	public static int changeColor( int color, double fraction, boolean lighter ) {
		
		int returnColor = DEFAULT_SELECTED_COLOR; // Default Fail BackGrey
			
			// Example: grey 0xFF808080 darkened by 0.25 gives 128 × 0.75 = 96, so 0xFF606060.
			// Lightening 255 by 0.25 gives 319, which is clamped to 255.
			double fractionTotal = lighter ? 1.0 + fraction : 1.0 - fraction;
			int red = (int)Math.round( Color.red( color ) *  fractionTotal);
			int green = (int)Math.round( Color.green( color ) *  fractionTotal );
			int blue = (int)Math.round( Color.blue( color ) *  fractionTotal );
			if ( red < 0 ) {
				red = 0;
			} else if ( red > MAX_COLOR_VALUE ) {
				red = MAX_COLOR_VALUE;
			}
			
			if ( green < 0 ) {
				green = 0;
			} else if ( green > MAX_COLOR_VALUE ) {
				green = MAX_COLOR_VALUE;
			}
			
			if ( blue < 0 ) {
				blue = 0;
			} else if ( blue > MAX_COLOR_VALUE ) {
				blue = MAX_COLOR_VALUE;
			}
			
			int alpha = Color.alpha( color );
			// If any channel is zero the fallback colour is returned, so pure black or pure red
			// never shift. Alpha is kept unchanged.
			if ( red != 0 && blue != 0 && green != 0 ) {		
				returnColor = Color.argb(alpha, red, green, blue);
			}
		
		return returnColor;
	}

	/**
	 * 
	 * getParsedString()
	 * 
	 * Takes the specified separator character and injects 
	 * a newline character into the inputString where ever 
	 * there is an occurance of that separator
	 * 
	 * @param inputString - the String to format
	 * @param separator - the character(s) that specify where to inject newline characters
	 * 
	 * @return the formatted string
	 */
	public static String getParsedString( String inputString, String separator ){		
		StringBuilder returnString = new StringBuilder();
		
		if( !TextUtils.isEmpty( inputString ) ){
			// split() treats separator as a regex, so "." or "|" must be escaped. Trailing empty
			// pieces are dropped. For example, "a,b,c" with "," gives "a\nb\nc".
			String strings[] = inputString.split( separator );

			if( strings.length > 1 ){
				for( int i = 0; i < strings.length; i++ ){
					returnString.append( strings[i]);
					if( i < ( strings.length-1)){
						returnString.append("\n");
					}
				}
			} else {
				// With no separator found the input is returned unchanged. Null or empty input
				// gives "".
				returnString.append(inputString);
			}
		}
		
		return returnString.toString();
	}
	
	/**
	 * addAsContact()
	 * 
	 * Injects the given contact into the user's contact database using the system's contact manager
	 * 
	 * @param contact, contains the contact information to inject into the user's contact database
	 */
	@TargetApi(11)
	public static void addAsContact( Context context, Contact contact ) {
		if ( contact != null ) {		
			Intent addContactIntent = new Intent( android.content.Intent.ACTION_INSERT );
			addContactIntent.setType( android.provider.ContactsContract.Contacts.CONTENT_TYPE);
			
			addContactIntent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, contact.fullName);
			addContactIntent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, contact.phone);
			addContactIntent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, contact.email);
			addContactIntent.putExtra(android.provider.ContactsContract.Intents.Insert.POSTAL, contact.address);
			
			/**
			 * Checks if a photo was provided, 
			 */
			if ( contact.photo != null ) {

				byte[] photoByteArray = null;
				
				// Retrieve the byte (array) representation of the given photo
				if ( contact.photo instanceof Bitmap ) {				
					Bitmap bitmap = (Bitmap)contact.photo;
					photoByteArray = drawableToByteArray( new BitmapDrawable( bitmap ) );
					// The caller's Bitmap is recycled and must not be used after this call.
					bitmap.recycle();		
				} else if ( contact.photo instanceof Drawable ) {
					photoByteArray = drawableToByteArray( (Drawable)contact.photo );
				}
				
				if ( photoByteArray != null ) {
					ArrayList<ContentValues> data = new ArrayList<ContentValues>();
					ContentValues row = new ContentValues();
					row.put( android.provider.ContactsContract.Data.MIMETYPE,
							 android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
					row.put(android.provider.ContactsContract.CommonDataKinds.Photo.PHOTO, photoByteArray);
					data.add( row );
					
					addContactIntent.putParcelableArrayListExtra( android.provider.ContactsContract.Intents.Insert.DATA, data);
				}
			}
			
			// Inject the current contact into the user's contact database
			context.startActivity(addContactIntent);
		}
	}
	
	public static String getString( String jsonKey, JSONObject json ){
		
		String retVal = "";
		
		if( json != null ){
			// A null json, a missing key, or a value equal to "null" in any case all give "".
			retVal = json.optString( jsonKey, "" );
		}
		
		if( retVal != null && "null".equalsIgnoreCase( retVal )) {
			retVal = "";
		}
		
		if( retVal == null ){
			retVal = "";
		}
		
		return retVal;
	}
	
	/**
	 * isExternalAppURL( String url )
	 * 
	 * isExternalAppURL the passed in url needs to be opened in the default browser instead of the webview controller
	 * 
	 * @return true if the url is empty, not http based or points to a store, video or maps page
	 */
	public static boolean isExternalAppURL( String url ){
		
		if( DebugLog.isInDebugMode()){
			DebugLog.v("+++", "isExternalAppURL()", url, "---");
		}
		
		return TextUtils.isEmpty( url ) || ( 
				url.contains("market.android.com")  || 
				url.contains("play.google.com")     || 
				url.matches("http://www\\.youtube\\.[a-z]{2,3}(\\.[a-z]{2})?/.*") ||
				url.matches("http://maps\\.google\\.[a-z]{2,3}(\\.[a-z]{2})?[/?].*") ||
				url.matches("http://www\\.google\\.[a-z]{2,3}(\\.[a-z]{2})?/maps.*") ||
				!url.startsWith("http"));
	}
	
	/**
	 * launchBrowser( Context context, String url )
	 * 
	 * Launches the specified url in a browser application
	 *  
	 */
	public static void launchBrowser( Context context, String url ){
		// Failures such as no activity to handle the url are logged and swallowed.
		try {
			Intent openBrowser = new Intent();
			openBrowser.setAction( Intent.ACTION_VIEW );
			openBrowser.addCategory( Intent.CATEGORY_BROWSABLE ); 
			Uri uri = Uri.parse( url );
			openBrowser.setData( uri );
			context.startActivity( openBrowser );
		} catch ( Exception ex ){
			DebugLog.ex(ex);
		}
	}

	
	/**
	 * hideSoftKeyboard()
	 * 
	 * Hides the soft keyboard if it is showing 
	 * 
	 * @param activity - the activity whose input method service is used
	 * @param view
	 */
	public static void hideSoftKeyboard(Activity activity, View view ) {
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
	    inputMethodManager.hideSoftInputFromWindow( view.getApplicationWindowToken(), 0 );
	 }
	
	/**
	 * 
	 * bitmapToByteArray() 
	 * 
	 * Will convert the given bitmap's pixels to a byte array
	 * 
	 * @param bitmap - the bitmap that will be converted
	 * 
	 * @return  the byte array representation of the given bitmap, or null 
	 * if an exception/error occurred
	 */
	public static byte[] bitmapToByteArray( Bitmap bitmap ) {
		byte[] bitmapBytes = null;
		
		try {
			// Sized at 4 bytes per pixel, so 100×100 needs 40,000 bytes. If the bitmap needs a
			// larger buffer, copyPixelsToBuffer throws and null is returned.
			int bitmapSize = (bitmap.getWidth() * bitmap.getHeight()) * 4; 
			
			// Attempt to convert the given bitmap to a bytearray
			ByteBuffer photoBuffer = ByteBuffer.allocate(bitmapSize);
			bitmap.copyPixelsToBuffer( photoBuffer );
			bitmapBytes = photoBuffer.array();
		} catch ( Exception ex ) {
			DebugLog.ex( ex );
		} catch ( OutOfMemoryError oom ) {
			// Log the oom, do not exit
			DebugLog.ex( oom );
		}
		
		return bitmapBytes;
	}
	
	/**
	 * 
	 * drawableToByteArray(), Attempt to convert 
	 * the given drawable to a byte array.
	 * 
	 * @param drawable - the drawable to convert to a byte array, may be either
	 * a drawable or a drawable cast from a bitmapdrawable  
	 * 
	 * @return the byte array representation of the bitmap, or null 
	 * if an exception/error occurred
	 */
	public static byte[] drawableToByteArray( Drawable drawable ) {
		byte[] bitmapBytes = null;
		
		try {
			// Get the bitmap from the drawable
			Bitmap bitmap;
			// A BitmapDrawable's own bitmap is reused. Other drawables are drawn at their minimum
			// size, and a size of 0 makes createBitmap throw, which returns null.
			if ( drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable)drawable).getBitmap();
			} else {
				bitmap = convertToBitmap( drawable,
										  drawable.getMinimumWidth(),
										  drawable.getMinimumHeight());
			}
			
			// Store the bitmap as a stream of bytes
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// JPEG has no alpha channel, so transparency is lost.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, byteStream );
			bitmapBytes = byteStream.toByteArray();
		} catch ( Exception ex ) {
			DebugLog.ex( ex );
		} catch ( OutOfMemoryError oom ) {
			// Log the oom, do not exit
			DebugLog.ex( oom );
		}
				
		return bitmapBytes;
	}
	
	/**
	 * 
	 * convertToBitmap()
	 * 
	 * Draws the given drawable into a new bitmap, using
	 * the given width and height as the width and height of the bitmap
	 * 
	 *
	 * @param drawable - the drawable that will be converted to a bitmap
	 * @param widthPixels - the width of the bitmap
	 * @param heightPixels - the height of the bitmap
	 * 
	 * @return the newly created bitmap 
	 */
	public static Bitmap convertToBitmap( Drawable drawable, int widthPixels, int heightPixels ) {
		Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		// The drawable's bounds are changed as a side effect and not restored.
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);
		
		return mutableBitmap;        
	}
	
	public static void displayOrHideView( View view, View parentView, String text ){
		
		if( DebugLog.isInDebugMode()){
			 DebugLog.v("+++", "displayOrHideView()", view, parentView, text, "---");
		}
		
		// With usable text, parentView and view are both shown and the text is set as HTML.
		// Otherwise only parentView is hidden when given, else view is hidden.
		if( view != null ){
			// The literal string "null" counts as no text.
			if( !TextUtils.isEmpty( text )  && !"null".equalsIgnoreCase( text ) ){
				if( parentView != null ){
					parentView.setVisibility( View.VISIBLE );
				}
				view.setVisibility( View.VISIBLE );
				
				if( view instanceof TextView ){
					( (TextView) view ).setText( Html.fromHtml( text ));
				}
				
			} else {
				if( parentView != null ){
					parentView.setVisibility( View.GONE );
				} else {
					view.setVisibility( View.GONE );
				}
			}
		}
	}
	
	/**
	 * 
	 * getBoldLabelWithText()
	 * 
	 * Gets the a formatted block of HTML for a label in bold and the text in regular, 
	 * i.e. 
	 * 
	 * <b>Label</b> Text
	 * 
	 * @param label
	 * @param text
	 * 
	 * @return The label in bold and the text in regular style if one of the 
	 * Strings are found to be null or empty then it just returns the text
	 */
	public static String getBoldLabelWithText( String label, String text ){
		
		// Both must be non-empty. Neither is HTML-escaped. For example, ("Name:", "Value") gives
		// "<b>Name:</b> Value".
		if(  !TextUtils.isEmpty( text ) && !TextUtils.isEmpty( label )){
			text = "<b>" + label + "</b> " + text;
		}
		
		return text;
	}
}

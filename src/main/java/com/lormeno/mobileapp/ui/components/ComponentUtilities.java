package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionData;
import com.lormeno.mobileapp.database.tables.ClassOptionsTable;
import com.lormeno.mobileapp.ui.components.ComponentConstants.TextAlignment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Static helpers shared by the components. The class is final with a private constructor, so it is
 * never instantiated.
 */
public final class ComponentUtilities {
	// this is the maximum value for each of the 3 used colors (self-explanatory)
	public final static int MAX_COLOR_VALUE = 255;
	
	private ComponentUtilities() {/* do nothing */}
	
	
	/**************************************************************
	 * Get the TextAlignment index from an int
	 * @param intAlignment - the alignment int from MBO
	 * @return TextAlignment 
	 *************************************************************/
	protected static TextAlignment parseTextAlignment( int intAlignment ) {
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "+++", "parseTextAlignment() int", intAlignment );
		TextAlignment returnData = TextAlignment.center;
		
    	try {
    		// The int is read as a position in TextAlignment, so reordering the enum constants
    		// changes what every stored int means. A negative or too-large value throws
    		// ArrayIndexOutOfBoundsException, which is caught through its parent type and leaves
    		// center.
    		returnData = TextAlignment.values()[intAlignment];
    	} catch ( IndexOutOfBoundsException ioobe ) {
    		// use default
    		DebugLog.ex( ioobe );
    	}
    	
		return returnData;
	}
	
	
	/**************************************************************
	 * Get the TextAlignment index from an String
	 * @param stringAlignment - the alignment String from MBO
	 * @return TextAlignment 
	 *************************************************************/
	protected static TextAlignment parseTextAlignment( String stringAlignment ) {
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "+++", "parseTextAlignment() String", stringAlignment );
		TextAlignment returnData = TextAlignment.center;
		
		if ( !TextUtils.isEmpty( stringAlignment ) ) {
			// The string is lowercased before valueOf, matching lower-case constants such as
			// center and right; "RIGHT" becomes right.
			String lc = stringAlignment.toLowerCase();
			
			try {
				returnData = TextAlignment.valueOf( lc );
			} catch ( IllegalArgumentException iae ) {
				DebugLog.ex( iae );
				returnData = null;
			}
    	}
		
		// Null, empty and unrecognised strings all end as center.
		if ( returnData == null )
			returnData = TextAlignment.center;
		
    	if ( DebugLog.isInDebugMode() )
    		DebugLog.v( "---", returnData );
		return returnData;
	}
	
	
	/**************************************************************
	 * Convert Alignment Constant to Android int constant (like Gravity)
	 * @param textAlign - the alignment constant
	 * @param centerVertical - if true, vertical centering is added 
	 * @return The int constant for the Android alignment
	 *************************************************************/
	protected static int convertTextAlignment( TextAlignment textAlign, boolean centerVertical ) {
		if ( DebugLog.isInDebugMode() )
   			DebugLog.v( "+++", "convertTextAlignment()", textAlign, centerVertical );
		// Anything other than center or right, including a null textAlign, gives left alignment,
		// while the parse methods default to center.
		int returnData = ( centerVertical ) ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.LEFT; // = 19 = 3

		if ( textAlign != null )
			switch ( textAlign ) {
			default: // defaults to left
				break;

			case center:
				returnData = ( centerVertical )
					? Gravity.CENTER // = 17
					: Gravity.CENTER_HORIZONTAL;
				break;

			case right:
				returnData = ( centerVertical ) ? Gravity.CENTER_VERTICAL | Gravity.RIGHT : Gravity.RIGHT; // = 21 = 5
				break;
			}
		
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "---", returnData );
		return returnData;
	}
	
	
	/**************************************************************
	 * Translate a classification ID into its name
	 * @param context - life-cycle component
	 * @param mboId - the mobile business object ID
	 * @param classifications - the classification ID to look up
	 * @return The classification name, or the input if none was found
	 *************************************************************/
	protected static String translateClassifications( Context context, String mboId, String classifications ) {
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "+++", "translateClassifications() context", mboId, classifications );
		String returnData = classifications;
		
		// Opens a ClassOptionsTable for this mboId on every call. When no row has the ID, the
		// input string is returned unchanged.
		ClassOptionsTable cTable = new ClassOptionsTable( context, mboId );
		ConfigJsonClassOptionData cData = cTable.queryTableByItemId( classifications );
		if ( cData != null )
			returnData = cData.mName;
		
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "---", returnData );
		return returnData;
	}
	
	
	/*******************************************************
	 * Sets the image preference of stretch/fit vs best fit
	 * @param data - The {@link ImageView} for the image preference
	 * @param stretchImage - If true, sets to stretch/fit
	 *******************************************************/
	protected static void
	stretchImage( android.widget.ImageView data, boolean stretchImage ) {
		if ( DebugLog.isInDebugMode() )
			DebugLog.v("+++", "stretchImage()", data, stretchImage, "---");

		// A null view is ignored.
		if ( data != null ) {
			if ( stretchImage )
				data.setScaleType( ImageView.ScaleType.FIT_XY );
			else
				data.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
		}
	}
	
	
	/*******************************************************
	 * Lightens or darkens a color.
	 * @param currentColor - a color using Android Color
	 * @param changeAmount - a value between 0 and 1 (decimal percentage)
	 * @param lighter - if true, lighten the color; otherwise darken
	 * @return The new color
	 *******************************************************/
	public static int changeColor( int currentColor, double changeAmount, boolean lighter ) {
		// Each channel is scaled, then clamped to 0..MAX_COLOR_VALUE. Example: 0.2 lighter gives a
		// factor of 1.2, so 200 becomes 240 and 230 becomes 276, which clamps to 255. An amount
		// above 1 when darkening makes the factor negative, so every channel clamps to 0.
		double multiply = ( lighter )
				? 1.0 + changeAmount
						: 1.0 - changeAmount;

		int red = (int) Math.round( Color.red(currentColor) * multiply );
		int green = (int) Math.round( Color.green(currentColor) * multiply );
		int blue = (int) Math.round( Color.blue(currentColor) * multiply );

		if ( red < 0 )
			red = 0;
		else if ( red > MAX_COLOR_VALUE )
			red = MAX_COLOR_VALUE;

		if ( green < 0 )
			green = 0;
		else if ( green > MAX_COLOR_VALUE )
			green = MAX_COLOR_VALUE;

		if ( blue < 0 )
			blue = 0;
		else if ( blue > MAX_COLOR_VALUE )
			blue = MAX_COLOR_VALUE;

		int alpha = Color.alpha(currentColor);
		
		// If any channel ends at 0, the fixed fallback color is returned and the input alpha is
		// dropped. Pure red, or any darkening by 1.0, therefore always yields the fallback.
		int returnColor = ( red != 0 && blue != 0 && green != 0 )
			? Color.argb( alpha, red, green, blue ) // new color
			: ComponentConstants.DEFAULT_SELECTED_COLOR; // default

		return returnColor;
	}


	/*******************************************************
	 * Gets the component type for a data type.
	 * @param dataType - {@link ComponentConstants.ComponentType} value as String
	 * @return The matching type, or unknown if there is none
	 *******************************************************/
	protected static ComponentConstants.ComponentType getComponentType( String dataType ) {
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "+++", "getComponentType()", dataType );
		ComponentConstants.ComponentType returnType;
		
		try {
			// valueOf needs the exact, case-sensitive constant name, and unrecognised names become
			// unknown. A null name throws NullPointerException, which is not caught here.
			returnType = ComponentConstants.ComponentType
				.valueOf( dataType );
		} catch ( IllegalArgumentException iae ) {
			returnType = ComponentConstants.ComponentType.unknown;
		}
		
		if ( DebugLog.isInDebugMode() )
			DebugLog.v( "---", returnType );
		
		return returnType;
	}
	

}

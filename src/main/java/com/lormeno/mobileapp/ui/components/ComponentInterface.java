/*
 * Common contract for every UI component that ComponentFactory builds, letting screens treat
 * buttons, images, text, pickers, toggles and web views alike. Callers read and write the shown
 * text, toggle state, image, tag, data, size and per-key metadata through it, and add the
 * component to a layout through getView. ComponentFactory returns null for types it doesn't
 * recognise, so callers should check the result before using it.
 */
package com.lormeno.mobileapp.ui.components;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public interface ComponentInterface {

	public String getText();
	public void setText( String text );

	public void setToggled( int status );
	public void setToggled( boolean flag );
	public boolean isToggled();

	public void setImageBitmap( Bitmap bitmap );

	public void setIconResource( int resourceId );

	public void setTranslateClassOptions( boolean translateClassOptions );

	public void setTag( Object tagObject );
	public Object getTag();

	public void setOnClickListener( View.OnClickListener listener );

	public String getData();
	
	public void setData( Object dataObject );
	
	public View getView();
	
	public void setLayoutParams( ViewGroup.LayoutParams params );

	public String getDataType();

	/**
	 * When ComponentFactory.getComponent(context, dataType, false) is called, the component is
	 * built with width 0 and height 0, so these values may start at zero.
	 */
	public int getComponentHeight();
	public void setComponentHeight( int desiredHeight );

	public int getComponentWidth();
	public void setComponentWidth( int desiredWidth );

	public void setTheme( Object themeObject );
	
	public String getColumnName();

	public String getPlaceholderText();

	public String getMetaData( String key );

	public void setMetaData( String key, String value );

	public String getImageUri();
	public void setImageUri( String imageUri );

	public String getModuleLink();

	public int getPositionX();

	public int getPositionY();
	
	public boolean dataReady();
	
	public boolean getWebControls();
	
	public void clear();

}

/*
 * Builds a form-like screen from configuration data and moves values between its child components
 * and ContentValues. Construction or setData runs initializeView to size the container, then
 * addChildViews clears the children and creates one component per child entry through
 * ComponentFactory, placing each by theme fractions of the inner size. setContentValues pushes
 * stored values into the components by matching each child's tag to a column key, and
 * getContentValues reads them back. Web view children report height changes to
 * onWebViewHeightChange, which pushes lower siblings down by the change. mOriginalTops and
 * mWebViewsData carry that layout state from one height change to the next.
 */
package com.lormeno.mobileapp.ui.views;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.ui.components.ButtonComponent;
import com.lormeno.mobileapp.ui.components.CarouselComponent;
import com.lormeno.mobileapp.ui.components.CheckboxToggleComponent;
import com.lormeno.mobileapp.ui.components.ComponentFactory;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.ui.components.HtmlDisplayComponent;
import com.lormeno.mobileapp.ui.components.PickerButtonComponent;
import com.lormeno.mobileapp.ui.components.ToggleComponent;
import com.lormeno.mobileapp.ui.components.WebViewComponent;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Relative layout that is both the view and the container for its components, and receives height
 * reports from the web view components it creates.
 */
public class BaseAbstractView extends RelativeLayout implements ViewInterface, WebViewComponent.OnWebViewLayoutListener {
	
	/**
	 * Slack in pixels: a child whose top lies within this distance above a web view's recorded
	 * bottom edge still counts as below it and is shifted.
	 */
	public static final int PIXELS_TO_SHIFT = 30;
	
	/**
	 * Bundle keys for the per-web-view data kept in mWebViewsData: the bottom edge recorded on the
	 * first report, and the latest height difference.
	 */
	public static final String ORIGINAL_BOTTOM_EDGE = "originalBottomEdge";
	public static final String DELTA = "delta";
	
	protected Context mContext;
	protected String mMboid;
	/**
	 * Inner size used for child sizing and positioning, which is the outer size scaled by the
	 * theme fractions when a theme is given.
	 */
	protected int mWidth;
	protected int mHeight;
	
	private Drawable mBackground;
	/**
	 * Unscaled size as passed in, kept so setData can rebuild from it.
	 */
	private int mOuterWidth;
	private int mOuterHeight;
	private Pickers mPickers;
	/**
	 * Last values and flag given to setContentValues, reused by resetContentValues.
	 */
	private ContentValues mContentValues;
	private boolean mTranslateClassOptions;
	/**
	 * Top of each child keyed by its tag, recorded the first time a height change touches that
	 * child.
	 */
	private Bundle mOriginalTops = new Bundle();
	/**
	 * Bundle per web view tag holding its ORIGINAL_BOTTOM_EDGE and DELTA.
	 */
	private Bundle mWebViewsData = new Bundle();
		
	/**
	 * Stores sizes and background only; it does not lay out, create mPickers or add children, so
	 * mPickers stays unset until initializeView runs, for example through setData.
	 */
	public BaseAbstractView(Context context, String mboid, int width, int height, Drawable backgroundColor){
		super(context);
		
		mContext = context;
		mMboid = mboid;
		mWidth = width;
		mHeight = height;
		mBackground = backgroundColor;
		mOuterWidth = width;
		mOuterHeight = height;
	}
	
	/**
	 * Reads the theme and child list from the view definition and builds the view at once.
	 */
	public BaseAbstractView(Context context, String mboid, ConfigJsonGeneralViewData viewDefinitionData, int width, int height, Drawable backgroundColor){
		super(context);
		
		ConfigJsonThemeData theme = viewDefinitionData.mTheme;
        initializeView(context, mboid, theme, width, height, backgroundColor);
        addChildViews(viewDefinitionData.mChildDataArr);
    }
	
	public BaseAbstractView(Context context, String mboid, ConfigJsonThemeData theme, ConfigJsonChildData[] childDataArray, int width, int height, Drawable backgroundColor){
		super(context);
		
        initializeView(context, mboid, theme, width, height, backgroundColor);
        addChildViews(childDataArray);
    }
	
	/**
	 * Scales the inner size by the theme fractions: with width 1000 and mWidthInner 0.8, mWidth
	 * becomes 800. Without a theme, inner and outer sizes match.
	 */
	protected void initializeView(Context context, String mboid, ConfigJsonThemeData theme, int width, int height, Drawable backgroundColor) {
		if(DebugLog.isInDebugMode())DebugLog.v("+++","initializeView()", context, mboid, theme, width, height, backgroundColor,"---");
		
		mContext  = context;
        mMboid = mboid;
        mOuterWidth = width;
        mOuterHeight = height;

        if (theme != null) {
        	mWidth = (int)(theme.mWidthInner * width);
        	mHeight = (int)(theme.mHeightInner * height);
        } else {
        	mWidth = width;
        	mHeight = height;
        }
        
        // mPickers is created once and kept across later setData calls.
        if(mPickers == null){
        	mPickers = new Pickers(mContext);
        }
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		setLayoutParams(layoutParams);
		setBackgroundDrawable(backgroundColor);
        // This RelativeLayout.LayoutParams with the inner size replaces the outer-size params set
        // just above.
        setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
	}
	
	/**
	 * A null argument leaves the view as it is; otherwise size and children are rebuilt from the
	 * data.
	 */
	public void setData(ConfigJsonChildData data) {

		if (data != null) {
			// The unscaled size is passed back in, so a theme fraction applies only once.
			initializeView(mContext, mMboid, data.mThemeData, mOuterWidth, mOuterHeight, mBackground);
			addChildViews(data.mChildDataArr);
		}
	}

	/**
	 * The layout itself serves as the view and, below, as the child container.
	 */
	public View getView(){
		if(DebugLog.isInDebugMode())DebugLog.v("+++","getView()","---");
		return this;
	}
	
	public RelativeLayout getChildContainer(){
		if(DebugLog.isInDebugMode())DebugLog.v("+++","getChildContainer()","---");
		return this;
	}
	
	/**
	 * Children are added in array order, so the child index matches the entry's position until an
	 * entry is skipped.
	 */
	protected void addChildViews(ConfigJsonChildData[] childDataArray) {
		
		if(DebugLog.isInDebugMode())DebugLog.v("+++","addChildViews()", childDataArray,"---");
	
		//Clear any children in our child container
		removeAllViews();		

		// A null or empty array leaves the view with no children.
		if (childDataArray != null && childDataArray.length > 0) {
			int count = 0;
			for (ConfigJsonChildData childData : childDataArray) {
				addChildView(childData, count);
				count++;
			}
		}
	}

	/**
	 * Creates and adds the component for one entry; an entry with no base or theme data, or whose
	 * component is dropped, adds nothing.
	 */
	@SuppressLint("NewApi")
	protected void addChildView(ConfigJsonChildData childData, int count) {
		
		String dataType = "";
		if(childData != null && childData.mBaseData != null){
			dataType  = childData.mBaseData.mDataType;
		}
		
		if(DebugLog.isInDebugMode())DebugLog.v("+++","addChildView()", childData, count, dataType,"---");	
			
		if (childData != null && childData.mBaseData != null && childData.mThemeData != null) {				
			// Child size is a fraction of the inner size: theme width 0.5 of an 800 inner width
			// gives 400.
			int viewWidth = (int) (childData.mThemeData.mWidth * mWidth);
			int viewHeight = (int)(childData.mThemeData.mHeight * mHeight);
			
			// aspect ratio calculation
			if(childData.mThemeData.mWidthOverHeight > 0){
				
				viewHeight = (int) (viewWidth / childData.mThemeData.mWidthOverHeight);
			}
			
			LayoutParams  layoutParams = new LayoutParams(viewWidth, viewHeight);
			
			// Position is a fraction of the inner size applied as left and top margins, so
			// children are placed absolutely.
			int positionX = (int) (childData.mThemeData.mPositionX * mWidth);
			int positionY = (int) (childData.mThemeData.mPositionY *  mHeight);
			
			layoutParams.setMargins(positionX, positionY, 0, 0);
			
			// keep the existing child if it already has the same data type
			View currentViewAtIndex = getChildAt(count);
			
			// An existing child at this index of the same data type, compared ignoring case, is
			// left in place and no new component is created.
			if(currentViewAtIndex instanceof ComponentInterface && ((ComponentInterface)currentViewAtIndex).getDataType().equalsIgnoreCase(dataType)){				
				return;
			}

			// The factory's result may be null for an unknown data type, in which case nothing is
			// added.
			ComponentInterface component = ComponentFactory.getComponent(mContext, dataType, mMboid, mWidth, mHeight);
			DebugLog.d(component);
			
			if(component != null){					
					
				// HTML display components other than TextLabel types are kept only if a target
				// URL-like string exists and the network is up; otherwise they are dropped.
				if( component instanceof HtmlDisplayComponent && !component.getDataType().contains("TextLabel")){				
					//Load the HTML
					if (childData.mAppBlockTarget != null && !TextUtils.isEmpty(childData.mAppBlockTarget.data1) && AppUtility.isNetworkConnected(mContext)){
						component.setData(childData.mAppBlockTarget.data1);
					}
					else{
						//No data or no network available
						component = null;
					}
				}
				else if(component instanceof WebViewComponent && !(component instanceof HtmlDisplayComponent)){
					
					// Tag gets the "webview_" prefix, which setContentValues strips and
					// getContentValueByColumn adds back to match the column name.
					WebViewComponent webViewComponent  = (WebViewComponent)component;
					webViewComponent.setTag("webview_" + childData.mBaseData.mColName);
					webViewComponent.setTheme(childData.mThemeData);
					webViewComponent.setData(childData.mBaseData);
					// Registers this view to receive height changes; viewHeight is the themed
					// height computed above.
					webViewComponent.setupLayoutListener(this,viewHeight);
					
					// Use WRAP_CONTENT instead
					layoutParams = new LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(positionX, positionY, 0, 0);					
				}
				else{
					
					component.setTheme(childData.mThemeData);
                    
					// Carousels take the whole child entry, other components only its base data.
					if(component instanceof CarouselComponent){
						component.setData(childData);
					}
					else{
						component.setData(childData.mBaseData);
					}

                    //creation of tag here:
					setupComponent(component, childData);										
				}			
			}
			
			if(component != null){
				if(DebugLog.isInDebugMode())DebugLog.d("Adding", component);
				
				addView(component.getView(), layoutParams);
			}
		} 
	}

	/**
	 * Sets up the component by setting the tag, formatDateTime, classOptions and targetId
	 * meta data, and preparing toggles.
	 * @param component
	 * @param childData
	 */
	private void setupComponent(ComponentInterface component, ConfigJsonChildData childData) {
		
		// Does nothing when either argument or the base data is null.
		if(component != null && childData != null && childData.mBaseData != null){
			
			// view identification - tag creation
			if(childData.mBaseData.mColName != null && childData.mBaseData.mColName.length() > 0){
				component.setTag(childData.mBaseData.mColName);
			}
			else {
				if (childData.mBaseData.mDataType != null ) {
					component.setTag(childData.mBaseData.mDataType);
				}
				if (childData.mBaseData.mLabel != null) {
					component.setTag(childData.mBaseData.mLabel);
				}
			}
			
			// formatDateTime
			component.setMetaData("formatDateTime", childData.mBaseData.mFormatDateTime);
			
			
			//classOptions
			if (childData.mBaseData.mClassOptionsData != null){
				// Class options are passed to the component as the JSON array's string form.
				component.setMetaData("classOptions", childData.mBaseData.mClassOptionsJSONArray.toString());
			}
			
			//targetId
			if (childData.mAppBlockTarget != null){
				component.setMetaData("targetId", childData.mAppBlockTarget.id);
			}
			
			if (component instanceof ToggleComponent) {
				((ToggleComponent) component).setupToggle();
			}
		}		
	}

	/**
	 * Each child's tag, with its prefixes removed, is looked up as a key in values; children
	 * without a matching key keep their current data. A null values argument changes nothing,
	 * including the stored copy.
	 */
	public void setContentValues(ContentValues values, boolean classOptions) {
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++","setContentValues()", values,"---");
		
		if (values != null) {
			mContentValues = values;
			mTranslateClassOptions = classOptions;
			int count = getChildCount();
			
			for (int i = 0; i<count; i++) {				
				
				View currentView = getChildAt(i);
				String currentKey = "";
				if (currentView != null && currentView.getTag() != null){
					// Removing the prefixes maps "webview_Body" to "Body", the column name the tag
					// was built from.
					currentKey = currentView.getTag().toString().replace("htmltool_", "").replace("webview_", "");
				}
				
				if(DebugLog.isInDebugMode())DebugLog.d("currentKey", currentKey);	
				
				if(values.containsKey(currentKey)){
					setContentValue(currentView, values.getAsString(currentKey), classOptions);
				}				
				
				//Special case components
				if(currentView instanceof ComponentInterface){

					ComponentInterface component = (ComponentInterface)currentView;
					
					// Location components read Latitude and Longitude from the same row rather
					// than from their own tag key.
					if(ViewUtilities.isLocation(component.getDataType())){
						
						if(values.containsKey("Latitude")){
							component.setMetaData("Latitude", values.getAsString("Latitude"));
						}
						
						
						if(values.containsKey("Longitude")){
							component.setMetaData("Longitude", values.getAsString("Longitude"));
						}
					}
					
					// special case for the button marker
					if ("btn_mark".equalsIgnoreCase(component.getDataType()) && values.containsKey("MAF_IsVisible"))	{
						try{
							int isVisible = values.getAsInteger("MAF_IsVisible");
							component.setToggled((isVisible == 1)?true:false);
						}catch(Exception e){
							DebugLog.ex(e);
						}
					}
				}	
			}					
		}
	}
	
	/**
	 * Views that are not components are ignored.
	 */
	public void setContentValue(View view, String contentValue, boolean translateClassOptions) {
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++","setContentValue()", view, contentValue,"---");
			
		if (view != null && view instanceof ComponentInterface) {
			
			ComponentInterface component = (ComponentInterface)view;	

			component.setTranslateClassOptions(translateClassOptions);
			
			// Web view components receive the value as HTML markup through loadData; all other
			// components get it through setData.
			if(component instanceof WebViewComponent){
				//Just HTML data
				((WebViewComponent)component.getView()).loadData(contentValue, "text/html; charset=UTF-8", null);
			}
			else{
				component.setData(contentValue);				
			}
		}	
	}
	
	/**
	 * Matching is by case-insensitive substring of the data type, so one component can fall into
	 * both groups.
	 */
	public void setDefaultValues(String dataTableGuid) {
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++","setDefaultValues()", dataTableGuid,"---");
		
		int count = getChildCount();
		
		for (int i = 0; i<count; i++) {
			View currentView = getChildAt(i);			
			if (currentView instanceof ComponentInterface) {
				ComponentInterface childView = (ComponentInterface) currentView;
				String dataType = childView.getDataType();
				
				if(!TextUtils.isEmpty(dataType)){
					
					// Bookmark and alert components receive the table GUID as their data.
					if (dataType.toLowerCase().contains("bookmark") || dataType.toLowerCase().contains("alert")) {
						// table guid for bookmarks
						childView.setData(dataTableGuid);
					}
					
					// default values for date time pickers
					if (dataType.toLowerCase().contains("date") || dataType.toLowerCase().contains("time")) {
						// Date and time components are given their defaults by mPickers.
						mPickers.prepareDateTimePickerOnView(childView.getView());						
					}						
				}				
			}
		}			
	}
	
	/**
	 * The first report for a web view records its bottom edge as its top plus the reported height;
	 * every report then stores delta as the view's current height minus the reported height.
	 * Example: top 100 and height 200 give an edge of 300; a current height of 350 gives delta
	 * 150. A sibling with top 280 qualifies since 280 + 30 > 300 and moves to 430, while one with
	 * top 260 stays.
	 */
	@Override
	public void onWebViewHeightChange(String baseViewTag, int height) {
		
		if(DebugLog.isInDebugMode())DebugLog.v("+++","onWebViewHeightChange()", baseViewTag, height,"---");
		
		//Store the original sizing of the base view
		View baseView = this.findViewWithTag(baseViewTag);
		int baseViewTop = 0;
		int originalBottomEdge = 0;
		Bundle webData = null;
		
		// Later reports keep the first recorded bottom edge, so the edge always refers to the
		// original layout.
		if(mWebViewsData.containsKey(baseViewTag)){
			// we've already got the data
			webData = mWebViewsData.getBundle(baseViewTag);
		}
		else{
			if(baseView != null){
				baseViewTop = baseView.getTop();
			}
			
			originalBottomEdge = baseViewTop + height;
			
			if(DebugLog.isInDebugMode()){
				DebugLog.d("baseViewTop = ", baseViewTop);
				DebugLog.d("originalBottomEdge = ", originalBottomEdge);
			}
			
			webData = new Bundle();
			webData.putInt(ORIGINAL_BOTTOM_EDGE, originalBottomEdge);
			
		}
		
		// The bundle is saved only when the tagged view is found; without it no delta is stored
		// and, since Bundle.getInt gives 0 for a missing key, the shift is 0.
		if(webData != null){
			if(baseView != null){
				int delta = baseView.getHeight() - height;
				if(DebugLog.isInDebugMode()){
					DebugLog.d("deltaHeight = ", delta);
				}
				
				webData.putInt(DELTA, delta);
				mWebViewsData.putBundle(baseViewTag, webData);
			}
		}
		
		int count = getChildCount();
		
		for (int i = 0; i<count; i++) {
			
			int shiftBy = 0;
			
			View currentView = getChildAt(i);
			
			if(currentView != null){
				if(DebugLog.isInDebugMode()){
					DebugLog.d("currentView = ", currentView);
				}
				
				int currentViewTop = 0;
				
				// The recorded top is used instead of getTop, which may still show an earlier
				// shift before layout runs again.
				if(mOriginalTops.containsKey((String)currentView.getTag())){
					currentViewTop = mOriginalTops.getInt((String)currentView.getTag());
				}
				else{
					currentViewTop = currentView.getTop();
					mOriginalTops.putInt((String)currentView.getTag(), currentViewTop);
				}
				
				// webData is set on both paths above, so the branch is chosen by
				// ViewConstants.USE_NEW_SHIFT alone.
				if(webData != null && ViewConstants.USE_NEW_SHIFT){
					shiftBy = getShiftValue(webData, currentViewTop);
					
				}
				else{
					
					// Use mWebViewsData as collection of shifts
					for (String keyObj : mWebViewsData.keySet()) {
						
						Bundle checkShiftAgainst = mWebViewsData.getBundle(keyObj);	
						
						if(checkShiftAgainst != null){
							
							// Shift it if the current view is below
							originalBottomEdge = checkShiftAgainst.getInt(BaseAbstractView.ORIGINAL_BOTTOM_EDGE);
							if (currentViewTop + PIXELS_TO_SHIFT > originalBottomEdge) {
								shiftBy += checkShiftAgainst.getInt(BaseAbstractView.DELTA);
							}
						}
					}
				}
				
				LayoutParams currentViewLayout = (LayoutParams)currentView.getLayoutParams();
				int newTop = currentViewTop + shiftBy;
				
				if(DebugLog.isInDebugMode()){
					DebugLog.d("currentViewTop = ", currentViewTop);
					DebugLog.d("shiftBy = ", shiftBy);
					DebugLog.d("currentViewLayout = ", currentViewLayout);
					DebugLog.d("newTop = ", newTop);
				}
				
				if(currentViewLayout != null){
					
					// The new top is applied as the top margin, matching how addChildView
					// positions children.
					currentViewLayout.topMargin = newTop;
					currentView.setLayoutParams(currentViewLayout);	
					
					// In this mode the stored top becomes the shifted top, so the next report
					// shifts from the new position by that report's delta.
					if(ViewConstants.USE_NEW_SHIFT){
						mOriginalTops.putInt((String)currentView.getTag(), newTop);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the stored delta if the view top lies below the stored original bottom edge,
	 * otherwise 0.
	 * @param checkShiftAgainst
	 * @param currentViewTop
	 * @return the amount to shift the view by
	 */
	private int getShiftValue(Bundle checkShiftAgainst, int currentViewTop){
		
		// A null bundle gives no shift.
		int shiftValue = 0;
		
		if(checkShiftAgainst != null){
			
			// Shift it if the current view is below
			int originalBottomEdge = checkShiftAgainst.getInt(BaseAbstractView.ORIGINAL_BOTTOM_EDGE);
			int pixels = currentViewTop + PIXELS_TO_SHIFT;
						
			if(DebugLog.isInDebugMode()){
				DebugLog.d("pixels = ", pixels);
				DebugLog.d("checkAgainstBottom = ", originalBottomEdge);
			}
			
			if (pixels > originalBottomEdge) {
				shiftValue = checkShiftAgainst.getInt(BaseAbstractView.DELTA);
			}
		}
		
		return shiftValue;
	}
	
	/**
	 * Builds a fresh ContentValues keyed by each component's tag. Checks run in order: drop-down
	 * option id, image URI, a selected date, then picker or input text; other types are not added.
	 */
	public ContentValues getContentValues(){		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "getContentValues()");
		
		ContentValues retrievedValues = new ContentValues();
		
		int count = getChildCount();
		
		for (int i = 0; i<count; i++) {
				
			View view = getChildAt(i);
			
			if(view instanceof ComponentInterface){
				
				ComponentInterface currentView = (ComponentInterface)view;
				String currentViewTag = (String)currentView.getTag();
				String dataType = currentView.getDataType();
				
				if("DropDown".equalsIgnoreCase(dataType)){
					//These save the value of the selected OPTION_ID into the associated colName
					retrievedValues.put(currentViewTag, currentView.getMetaData("selectedOptionId"));
				}
				else if("ImagePicker".equalsIgnoreCase(dataType)){
					//These save the value of the selected image uri into the associated colName
					retrievedValues.put(currentViewTag, currentView.getMetaData("selectedImageUri"));
				}
				else if(!TextUtils.isEmpty(currentView.getMetaData("selectedDate"))){
					retrievedValues.put(currentViewTag, currentView.getMetaData("selectedDate"));
				}
				else if(!"TextLabelHTML".equalsIgnoreCase(dataType) &&
							(ViewUtilities.isPicker(dataType) || ViewUtilities.isInput(dataType))){
					
					// Checkboxes are saved as the string "true" or "false".
					if("CheckBox".equalsIgnoreCase(currentView.getDataType())){
						retrievedValues.put(currentViewTag, Boolean.toString(currentView.isToggled()));
					}else{
						retrievedValues.put(currentViewTag, currentView.getText());						
					}
				}
				else{
					if(DebugLog.isInDebugMode())DebugLog.d("Don't add", dataType);
				}
			}
		}
		
		if (DebugLog.isInDebugMode()) DebugLog.v("---", "getContentValues", retrievedValues);
		
		return retrievedValues;
	}
	
	/**
	 * Gets the value for a single column - based on the current content.
	 * NOTE: This will return image & graphic Uri's for those cases
	 * which may be used to attach those files.
	 * 
	 * @param columnName
	 * @return the found content, or null
	 */
	public String getContentValueByColumn(String columnName){
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "getContentValueByColumn()", columnName);
		
		String returnedValue = null;
		
		View view = findViewWithTag(columnName);
		
		if(view == null){			
			view = findViewWithTag("webview_"+columnName);	
		}
		
		if (view instanceof ComponentInterface){
			ComponentInterface currentView = (ComponentInterface)view;
				 
			// Image and graphic components answer with their image URI, other components with
			// their data.
			if(ViewUtilities.isImage(currentView.getDataType()) || ViewUtilities.isGraphic(currentView.getDataType())){				
				returnedValue = currentView.getImageUri();			
			}
			else{
				returnedValue = ((ComponentInterface)view).getData();
			}
		}
		
		// An empty value becomes null, so callers test only for null.
		if(TextUtils.isEmpty(returnedValue)){
			returnedValue = null;
		}
		
		if (DebugLog.isInDebugMode()) DebugLog.v("---", returnedValue);
		
		return returnedValue;
	}
	
	/**
	 * Determines whether or not there are any incoming colNames that would indicate the 
	 * appBlock is sharable
	 * 
	 * @param configJsonSharableFieldData - contains a list of colNames that indicate the appBlock is sharable
	 * @return boolean that indicates if the block is shareable or not
	 */
	public boolean containsShareableFields(ConfigJsonSharableFieldData configJsonSharableFieldData){
		
		boolean containsShareableFields = false;
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "containsShareableFields()", configJsonSharableFieldData,"---");
		
		if((getContentValueByColumn(configJsonSharableFieldData.mCaption) != null) || 
				(getContentValueByColumn(configJsonSharableFieldData.mSource) != null) ||
				(getContentValueByColumn(configJsonSharableFieldData.mName) != null) || 
				(getContentValueByColumn(configJsonSharableFieldData.mPicture) != null) || 
				(getContentValueByColumn(configJsonSharableFieldData.mDateStart) != null) ||
				(getContentValueByColumn(configJsonSharableFieldData.mLink) != null) ||
				(getContentValueByColumn(configJsonSharableFieldData.mDateEnd) != null) ||
				(getContentValueByColumn(configJsonSharableFieldData.mDescription) != null) ||
				(getContentValueByColumn(configJsonSharableFieldData.mHashTag) != null) ||
				(getContentValueByColumn(configJsonSharableFieldData.mTimeEnd) != null) ||
				(getContentValueByColumn(configJsonSharableFieldData.mTimeStart) != null) ){
			
			containsShareableFields = true;
		}
	
		return containsShareableFields;
	}
	
	/**
	 * Clears every component child but keeps mContentValues, so resetContentValues can restore the
	 * last values.
	 */
	public void clearContentValues() {
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++","clearContentValues()","---");
		
		int count = getChildCount();
	
		for (int i = 0; i<count; i++) {
			
			View view = getChildAt(i);
			
			if(view instanceof ComponentInterface){
				
				ComponentInterface currentView = (ComponentInterface)view;
				currentView.clear();
			}
		}
	}
	
	/**
	 * Reapplies the values last passed to setContentValues; before any non-null call this does
	 * nothing.
	 */
	public void resetContentValues() {
			
		if (DebugLog.isInDebugMode()) DebugLog.v("+++","resetContentValues()","---");
		
		setContentValues(mContentValues, mTranslateClassOptions);
	}
	
	/**
	 * The loop stops at the first child that is not a component, so later children get no
	 * listener. Plain buttons and toggles other than checkboxes receive the given listener; picker
	 * buttons get their own handler.
	 */
	public void setButtonListeners(OnClickListener listener) {
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++","setButtonListeners()", listener,"---");
		
		int count = getChildCount();
		
		for (int i = 0; i<count; i++) {
			
			View view = getChildAt(i);
			if(!( view instanceof ComponentInterface)){
				break;
			}
			
			ComponentInterface currentView = (ComponentInterface)view;

			DebugLog.d(currentView);

			if (currentView instanceof ButtonComponent || (currentView instanceof ToggleComponent && !(currentView instanceof CheckboxToggleComponent))) {					
				
				if (currentView instanceof PickerButtonComponent) {	
					
					currentView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							if (DebugLog.isInDebugMode()) DebugLog.v("+++","onClick()", view,"---");
							
							if(view instanceof ComponentInterface){
								
								ComponentInterface clickedView = (ComponentInterface)view;
								
								// The clicked view's data type picks which mPickers dialog to
								// show; other types do nothing.
								if("DatePicker".equalsIgnoreCase(clickedView.getDataType())){
									// Normal date picker
									mPickers.showDatePickerOnView(view);
								} else if("TimePicker".equalsIgnoreCase(clickedView.getDataType())){
									// time picker
									mPickers.showTimePickerOnView(view);
								} else if("DateTimePicker".equalsIgnoreCase(clickedView.getDataType())){
									// date / time picker
									mPickers.showDateTimePickerOnView(view);
								} else if("DropDown".equalsIgnoreCase(clickedView.getDataType())){
									// class options pick list
									mPickers.showClassOptionsOnView(view, mMboid);
								} else if("ImagePicker".equalsIgnoreCase(clickedView.getDataType())){
									// image picker
									mPickers.showSmartCamera(view);
								}
							}											
						}
					});
					
				}
				else {								
					currentView.setOnClickListener(listener);										
				}				
			}
		}		
	}
	
	/**
	 * Returns false at the first component whose data is not ready; children that are not
	 * components, or having no children at all, count as ready.
	 */
	public boolean requiredFieldsReady() {
		
		if (DebugLog.isInDebugMode()) DebugLog.v("+++","requiredFieldsReady()","---");
		
		int count = getChildCount();
		
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);			
			if (view instanceof ComponentInterface){
				
				ComponentInterface viewComponent = (ComponentInterface)view;

				if (!viewComponent.dataReady()) {
					return false;
				}
			}
		}
		
		return true;
	}
}

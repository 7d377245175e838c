/*
 * Base FrameLayout for configurable components, holding size, position, style and data fields. It
 * fills these from XML attributes through init(attrs) or from a ConfigJsonThemeData through
 * setTheme, then applies them as a background, an optional centered image child and margin-based
 * layout params. Subclasses supply initializeComponent, which both paths call after the style
 * fields are set, and updateComponentData, which setData calls after storing the required flag,
 * column name or string value. Text, toggle and icon methods are empty hooks here, and dataReady
 * depends on the getText override. Classification text can be translated on a background thread,
 * and each new request cancels the previous task.
 */
package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.views.ViewConstants;
import com.lormeno.mobileapp.ui.views.ViewUtilities;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.DrawableUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.widget.NetworkImageView;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.HashMap;
import java.util.Map;

public abstract class Component extends FrameLayout implements ComponentInterface {
	protected Context mContext;
	/**
	 * Parent size in pixels. setTheme multiplies theme fractions by these values and
	 * setupLayoutParams uses them for margins. Only the five-argument constructor sets them; with
	 * any other constructor they stay 0, so those results are 0 too.
	 */
	protected String mMboid;
	protected int mContainerWidth;
	protected int mContainerHeight;
	/**
	 * When false, translateClassifications passes the name straight to setText and starts no task.
	 */
	private boolean mTranslateClassOptions;
	/**
	 * Latest translation task, cancelled and replaced on each new request.
	 */
	private TranslateClassificationTask mTranslateTask;
	protected String mDataType;

	/**
	 * Set only by the positional constructor; setTheme places the view through margins and does
	 * not touch these.
	 */
	protected int mPositionX;
	protected int mPositionY;
	protected int mWidth;
	protected int mHeight;

	/**
	 * Created lazily by the first setupImage call that has a non-null URL, a positive resource id
	 * or a non-null bitmap. All three overloads share it, so whichever runs first fixes its size
	 * and its index among the children.
	 */
	protected NetworkImageView mImageView;

	// Styles
	protected String mImageBackgroundUrl;
	protected String mImageBackgroundSelectedUrl;
	protected int mVerticalPadding;
	protected int mHorizontalPadding;
	protected int mCornerRadius;
	/**
	 * 0 means no color: setupBackground then clears the drawable and sets a fully transparent
	 * color.
	 */
	protected int mBackgroundColor = 0;
	protected int mBackgroundColorSelected = 0;
	protected int mTextColor = ComponentConstants.DEFAULT_TEXT_COLOR;
	protected int mTextSize = ComponentConstants.DEFAULT_TEXT_SIZE;
	protected ComponentConstants.TextAlignment mTextAlignment = ComponentConstants.TextAlignment.center;
	protected boolean bForceHeightWidth;

	protected String mColumnName;
	protected String mContentValue;
	/**
	 * Set from ConfigJsonBaseData in setData. While it is true, dataReady fails if getText is
	 * empty.
	 */
	protected boolean mRequired;

	protected String mModuleLink;

	/**
	 * Only the value 1 makes getWebControls return true.
	 */
	protected int mHasWebControls;
	/**
	 * Created on the first setMetaData; until then getMetaData returns null for every key.
	 */
	private Map<String, String> mMetaData;
	protected AndroidAppConfigJsonData mAppData;

	/**
	 * Container size stays 0 with this constructor, so a later setTheme computes a width and
	 * height of 0.
	 */
	public Component(Context context, int pX, int pY, int width, int height) {
		super(context);
		mContext = context;
		mPositionX = pX;
		mPositionY = pY;
		mWidth = width;
		mHeight = height;
		init();
	}

	/**
	 * init(attrs) runs inside the superclass-chained constructor, so initializeComponent and
	 * setText overrides run before subclass field initializers have been applied.
	 */
	public Component(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
		init();
	}

	public Component(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
		init();
	}

	public Component(Context context, String dataType) {
		super(context);
		mContext = context;
		mDataType = dataType;
		init();
	}

	/**
	 * The only constructor that sets the container size and the id passed to the background
	 * translation.
	 */
	public Component(Context context, String dataType, String mboid, int containerWidth, int containerHeight) {
		super(context);
		mContext = context;
		mMboid = mboid;
		mContainerWidth = containerWidth;
		mContainerHeight = containerHeight;
		mDataType = dataType;
		init();
	}

	/**
	 * Called by init(attrs) and again at the end of every setTheme, so it can run more than once
	 * on the same instance.
	 */
	protected abstract void initializeComponent();

	/**
	 * Empty hook run at the end of every constructor.
	 */
	protected void init() {
	}

	protected void init(AttributeSet attrs) {
		final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ComponentView);

		if (a != null) {

			// Height against which the raw corner radius attribute is scaled. The layout editor
			// uses a fixed screen height instead of the runtime usable height.
			int height = AppConstants.USABLE_HEIGHT;

			if (isInEditMode()) {
				height = ViewConstants.DEFAULT_SCREEN_HEIGHT;
			}

			mCornerRadius = ViewUtilities.adjustPxByRatio(a.getInteger(2, 0), height);

			mHorizontalPadding = a.getDimensionPixelSize(3, 0);
			mVerticalPadding = a.getDimensionPixelSize(4, 0);

			mBackgroundColor = a.getColor(5, 0);
			mTextColor = a.getColor(6, Color.BLACK);
			mTextSize = a.getDimensionPixelSize(0, ComponentConstants.DEFAULT_TEXT_SIZE);
			mTextAlignment = ComponentUtilities.parseTextAlignment(a.getInteger(7, 0));

			mImageBackgroundUrl = a.getString(9);

			// Runs before the background, image and text are applied, so any child views the
			// subclass creates exist when setText is called. The URL image added next is appended
			// after them.
			initializeComponent();

			// Set the styles.
			setupBackground(mBackgroundColor);
			setupImage(mImageBackgroundUrl);
			setText(a.getString(1));

			// The TypedArray must be recycled once every value has been read.
			a.recycle();
		}
	}

	@Override
	public void setTheme(Object theme) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setTheme()", theme, "---");
		}

		if (theme instanceof ConfigJsonThemeData) {
			ConfigJsonThemeData themeData = (ConfigJsonThemeData) theme;

			// Width is a fraction of the container: 0.5 with a container 1080 wide gives 540.
			int adjustedWidth = (int) (themeData.mWidth * mContainerWidth);
			setComponentWidth(adjustedWidth);

			double ratio = themeData.mWidthOverHeight;

			// keep the aspect ratio when one is given
			if (ratio > 0.0) {
				// Height follows width: 540 with a ratio of 1.5 gives 360. A ratio of 0 or below
				// falls back to the height fraction times the container height.
				int height = (int) (((double) adjustedWidth) / ratio);
				setComponentHeight(height);
			} else {
				setComponentHeight((int) (themeData.mHeight * mContainerHeight));
			}

			mBackgroundColor = ColorUtils.parseMCDColor(themeData.mColorBg);

			// disabling background color for image button view.
			if (this instanceof ImageButtonComponent) {
				mBackgroundColor = 0;
			}

			mBackgroundColorSelected = ColorUtils.parseMCDColor(themeData.mColorBgSelected);

			mHasWebControls = themeData.hasWebControls;

			mHorizontalPadding = ViewUtilities.adjustPxByRatio(themeData.mPaddingX);
			mVerticalPadding = ViewUtilities.adjustPxByRatio(themeData.mPaddingY);

			mCornerRadius = ViewUtilities.adjustPxByRatio((int) themeData.mCornerRadius);

			mImageBackgroundUrl = themeData.mImageBg;
			mImageBackgroundSelectedUrl = themeData.mImageBgSelected;

			mTextColor = ColorUtils.parseMCDTextColor(themeData.mColorText, mTextColor);

			mTextSize = ViewUtilities.pixelsToSp(mContext, ViewUtilities.adjustTextPxByRatio(themeData.mTextSize));
			mTextAlignment = ComponentUtilities.parseTextAlignment(themeData.mTextAlignH);

			// Must come after the size setters, because the layout params are built from mWidth
			// and mHeight.
			setupLayoutParams(themeData.mPositionX, themeData.mPositionY);

			// Runs after mCornerRadius is updated, because setupBackground reads it to choose
			// between a rounded and a flat background.
			setupBackground(mBackgroundColor);

		}

		// Outside the theme branch, so a non-theme argument still reapplies the current image URL
		// and reruns initializeComponent.
		setupImage(mImageBackgroundUrl);
		initializeComponent();
	}

	@Override
	public boolean getWebControls() {
		boolean status = false;

		if (mHasWebControls == 1) {
			status = true;
		}

		return status;
	}

	@Override
	public void setData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setData()", data, "---");
		}

		// Any other type is ignored and updateComponentData is not called. ConfigJsonChildData
		// reaches updateComponentData without changing any field here.
		if (data instanceof String || data instanceof ConfigJsonBaseData || data instanceof ConfigJsonChildData) {

			if (data instanceof ConfigJsonBaseData) {
				ConfigJsonBaseData baseData = (ConfigJsonBaseData) data;

				mRequired = baseData.mIsRequired;

				if (DebugLog.isInDebugMode()) {
					DebugLog.d("mRequired", mRequired);
				}

				mColumnName = baseData.mColName;
			} else if (data instanceof String) {
				mContentValue = (String) data;
			}

			updateComponentData(data);

		}

	}

	@Override
	public void setMetaData(String key, String value) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setMetaData()", key, value, "---");
		}

		if (mMetaData == null) {
			mMetaData = new HashMap<String, String>();
		}

		mMetaData.put(key, value);
	}

	@Override
	public String getMetaData(String key) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getMetaData()", key);
		}

		String returnData = null;

		if (mMetaData != null) {
			returnData = mMetaData.get(key);
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", returnData);
		}

		return returnData;
	}

	@Override
	public String getDataType() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getDataType()", mDataType, "---");
		}

		return mDataType;
	}

	@Override
	public View getView() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getView()", this, "---");
		}

		return this;
	}

	@Override
	public void setImageUri(String imageUri) {
		mImageBackgroundUrl = imageUri;
		setupImage(mImageBackgroundUrl);
	}

	@Override
	public String getImageUri() {
		return mImageBackgroundUrl;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setupImage(bitmap, false);
	}

	@Override
	public void setText(String s) {

	}

	@Override
	public String getText() {
		return "";
	}

	@Override
	public void setToggled(boolean flag) {

	}

	@Override
	public void setToggled(int status) {
		// Only 1 counts as toggled; every other value clears the toggle.
		setToggled(status == 1);
	}

	@Override
	public boolean isToggled() {
		return false;
	}

	@Override
	public void setComponentWidth(int width) {
		mWidth = width;
	}

	@Override
	public void setComponentHeight(int height) {
		mHeight = height;
	}

	@Override
	public int getComponentWidth() {
		return mWidth;
	}

	@Override
	public int getComponentHeight() {
		return mHeight;
	}

	@Override
	public int getPositionX() {
		return mPositionX;
	}

	@Override
	public int getPositionY() {
		return mPositionY;
	}

	@Override
	public void clear() {
	}

	@Override
	public void setIconResource(int resId) {
	}

	@Override
	public boolean dataReady() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "dataReady()");
		}

		boolean isReady = true;

		// getText returns "" in this class, so a required component without a getText override is
		// never ready.
		if (mRequired && TextUtils.isEmpty(getText())) {
			isReady = false;
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", isReady, "mRequired = " + mRequired);
		}

		return isReady;
	}

	@Override
	public String getPlaceholderText() {
		return "";
	}

	@Override
	public String getColumnName() {
		return (mColumnName == null) ? "" : mColumnName;
	}

	@Override
	public String getData() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getData()", mContentValue, "---");
		}

		return (mContentValue == null) ? "" : mContentValue;
	}

	@Override
	public void setTag(Object o) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setTag()", o, "---");
		}

		super.setTag(o);
	}

	@Override
	public Object getTag() {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getTag()");
		}

		Object tag = super.getTag();

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", tag);
		}
		return tag;
	}

	protected void setupImage(String imageUrl) {
		setupImage(imageUrl, false);
	}

	protected void setupImage(String imageUrl, boolean wrapContent) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setupImage(url, wrapContent)", imageUrl, wrapContent, "mCornerRadius = " + mCornerRadius, "---");
		}

		// A null URL leaves everything unchanged. An empty URL creates the image view if needed
		// and clears its drawable.
		if (imageUrl != null) {

			// Only this first call decides the size, so wrapContent on later calls has no effect.
			if (mImageView == null) {
				mImageView = new NetworkImageView(mContext);
				int size = LayoutParams.MATCH_PARENT;

				if (wrapContent) {
					size = LayoutParams.WRAP_CONTENT;
				}

				LayoutParams lp = new LayoutParams(size, size);
				lp.gravity = Gravity.CENTER;

				if (bForceHeightWidth) {
					setComponentWidth(getComponentWidth());
					setComponentHeight(getComponentHeight());
				}

				// Appended last, so it draws above any children the subclass added earlier.
				addView(mImageView, lp);
			}

			if (TextUtils.isEmpty(imageUrl)) {
				mImageView.setImageDrawable(null);
			} else {

				mImageView.setVisibility(View.VISIBLE);

				// In the layout editor a bundled drawable is shown instead of loading the URL. It
				// goes through loadImage only when a corner radius needs applying.
				if (isInEditMode()) {

					if (mCornerRadius > 0) {
						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon);

						mImageView.loadImage(bitmap, mCornerRadius);
					} else {
						mImageView.setBackgroundResource(R.drawable.app_icon);
					}
				} else {
					mImageView.loadImage(imageUrl, mCornerRadius);
				}

				// Empty here; subclasses override it to choose how the loaded image is scaled.
				setStretchImage(false);
			}
		}
	}

	protected void setupBackground(int color) {

		// A rounded shape is used only when there is both a color and a radius. Otherwise the view
		// gets a flat color, and 0 leaves it transparent.
		if (color != 0 && mCornerRadius > 0) {
			setBackgroundDrawable((DrawableUtils.getColoredShapeDrawable(color, mCornerRadius)));
		} else {
			setBackgroundDrawable(null);
			setBackgroundColor(color);
		}
	}

	protected void setupImage(int imageResId, boolean wrapContent, boolean stretchBackground) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setupImage()", imageResId, wrapContent, stretchBackground, "---");
		}

		// Resource ids of 0 or below are ignored.
		if (imageResId > 0) {
			if (mImageView == null) {
				mImageView = new NetworkImageView(mContext);

				int size = LayoutParams.MATCH_PARENT;

				if (wrapContent) {
					size = LayoutParams.WRAP_CONTENT;
				}

				LayoutParams lp = new LayoutParams(size, size);
				lp.gravity = Gravity.CENTER;

				// Inserted at index 0 so it sits behind the other children.
				addView(mImageView, 0, lp);
			}

			if (stretchBackground) {
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				mImageView.setScaleType(ImageView.ScaleType.CENTER);
			}

			mImageView.setImageResource(imageResId);

		}
	}

	protected void setupImage(Bitmap bitmap, boolean wrapContent) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "setupImage()", bitmap, wrapContent, "---");
		}

		// Does nothing once the image view exists, so a bitmap passed after an earlier image is
		// not shown.
		if (bitmap != null && mImageView == null) {
			mImageView = new NetworkImageView(mContext);

			int size = LayoutParams.MATCH_PARENT;

			if (wrapContent) {
				size = LayoutParams.WRAP_CONTENT;
			}

			LayoutParams lp = new LayoutParams(size, size);
			lp.gravity = Gravity.CENTER;

			addView(mImageView, 0, lp);

			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			mImageView.setImageBitmap(bitmap);
		}
	}

	protected void setStretchImage(boolean stretchImage) {

	};

	protected void setupLayoutParams(double pX, double pY) {
		// The view size is the current mWidth and mHeight. Margins are container fractions: pX
		// 0.25 with a container 1080 wide gives a left margin of 270. Right and bottom margins are
		// 0.
		MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(mWidth, mHeight);

		int newPX = (int) (mContainerWidth * pX);
		int newPY = (int) (mContainerHeight * pY);
		int leftMargin = newPX;
		int topMargin = newPY;
		lp.setMargins(leftMargin, topMargin, 0, 0);

		setLayoutParams(lp);
	}

	@Override
	public void setTranslateClassOptions(boolean translateClassOptions) {
		mTranslateClassOptions = translateClassOptions;
	}

	protected void translateClassifications(String rtFilename) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "translateClassifications()", rtFilename, "---");
		}

		if (!mTranslateClassOptions) {
			setText(rtFilename);
		} else {
			if (mTranslateTask != null) {
				// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an older,
				// slower translation cannot overwrite the text from a newer one.
				mTranslateTask.cancel(true);
			}

			mTranslateTask = new TranslateClassificationTask();
			mTranslateTask.execute(rtFilename);
		}
	}

	/**
	 * Inner class, so it can read mContext and mMboid and call setText on this component.
	 */
	private class TranslateClassificationTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			if (DebugLog.isInDebugMode()) {
				DebugLog.v("+++", "doInBackground()", params, "---");
			}

			// Runs off the UI thread and uses only the first parameter.
			String returnData = ComponentUtilities.translateClassifications(mContext, mMboid, params[0]);

			return returnData;
		}

		@Override
		protected void onPostExecute(String classificationText) {
			// Runs on the UI thread, where setText may touch views.
			setText(classificationText);
		}
	}

	/**
	 * Receives a String, ConfigJsonBaseData or ConfigJsonChildData after setData has stored its
	 * fields.
	 */
	protected abstract void updateComponentData(Object data);

	@Override
	public String getModuleLink() {
		return mModuleLink;
	}

	@Override
	public String toString() {
		// Dumps style, size and data fields for debugging; mContext is printed through its own
		// toString.
		return "Component{" +
				"mDataType='" + mDataType + '\'' +
				", mMboid='" + mMboid + '\'' +
				", mHasWebControls=" + mHasWebControls +
				", mMetaData=" + mMetaData +
				", mTextAlignment=" + mTextAlignment +
				", mTextSize=" + mTextSize +
				", mTextColor=" + mTextColor +
				", mContainerHeight=" + mContainerHeight +
				", mContainerWidth=" + mContainerWidth +
				", mHeight=" + mHeight +
				", mWidth=" + mWidth +
				", mPositionY=" + mPositionY +
				", mPositionX=" + mPositionX +
				", mImageBackgroundSelectedUrl='" + mImageBackgroundSelectedUrl + '\'' +
				", mImageBackgroundUrl='" + mImageBackgroundUrl + '\'' +
				", mVerticalPadding=" + mVerticalPadding +
				", mHorizontalPadding=" + mHorizontalPadding +
				", mCornerRadius=" + mCornerRadius +
				", mBackgroundColorSelected=" + mBackgroundColorSelected +
				", mBackgroundColor=" + mBackgroundColor +
				", mModuleLink='" + mModuleLink + '\'' +
				", mRequired=" + mRequired +
				", mContentValue='" + mContentValue + '\'' +
				", mColumnName='" + mColumnName + '\'' +
				", mContext=" + mContext +
				'}';
	}
}

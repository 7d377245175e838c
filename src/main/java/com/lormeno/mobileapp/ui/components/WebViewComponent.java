/*
 * Wraps an Android WebView in a Component and loads either a URL or an HTML fragment styled with
 * the component's text colour and alignment. The WebView is created and configured lazily by
 * initializeComponent, which updateComponentData and setupLayoutListener call first if needed;
 * loadUrl and loadData do nothing until it exists. Link taps are never followed in place but
 * handed to a separate web view screen. The last URL or raw fragment is kept and returned as both
 * text and data. An optional layout observer reports when the measured page height exceeds a given
 * limit.
 */
package com.lormeno.mobileapp.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.ui.views.ViewConstants;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class WebViewComponent extends Component {
	protected WebView mWebView;
	private OnWebViewLayoutListener mLayoutListener;
	/**
	 * Last URL or unwrapped fragment passed to loadUrl or loadData; stays null until one of them
	 * runs with a WebView present.
	 */
	private String mData;
	public WebViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebViewComponent(Context context, String dataType) {
		super(context, dataType);
	}

	public WebViewComponent(Context context, String dataType, String mboid, int containerWidth, int containerHeight) {
		super(context, dataType, mboid, containerWidth, containerHeight);
	}

	public WebViewComponent(Context context, int pX, int pY, int width, int height) {
		super(context, pX, pY, width, height);
	}


	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void initializeComponent() {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "initializeComponent()", "---");
		// Guarding creation lets a repeat call reapply padding and settings without adding a
		// second child view.
		if (null == mWebView) {
			mWebView = new WebView(mContext);
            addView(mWebView);

            bringChildToFront(mWebView); 
		}

		mWebView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);

		WebSettings settings = mWebView.getSettings();
		settings.setDomStorageEnabled(true); //HTML5!!!!
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(false);
		
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		//Make web view transparent except the content
		mWebView.setBackgroundColor(0);

		// Only API levels 14 and 15 get a software layer and a transparent drawing-cache
		// background.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 15) {
		    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		    mWebView.setDrawingCacheBackgroundColor(0);
		}

		// set client to handle hrefs
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Returning true cancels in-page navigation for every link; the cast throws if the
				// context is not a SmartActivityBase.
				ModuleUtilities.launchWebview((SmartActivityBase)mContext, url);
				return true;
			}			
		});
	}

	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "updateComponentData()", data, "---");
		if (mWebView == null) {
			initializeComponent();
		}
		// Non-String data is ignored and leaves mData unchanged.
		if(data instanceof String) {
			 loadUrl((String)data);
		}
	}
	
	@Override
	public String getText() {
		return mData;
	}
	
	@Override
	public String getData() {
		return mData;
	}
	
	protected void loadUrl(String url){
		if(mWebView != null){		
			mData = url;
			mWebView.loadUrl(mData);
		}
	}
	
	public void loadData(String data, String mimeType, String encoding) {
		if(DebugLog.isInDebugMode()) DebugLog.v("+++","loadData()", data, mimeType, encoding, "---");
		if (mWebView != null) {
			mData = data;
			// Masking drops the alpha byte so the format prints six hex digits, e.g. 0xFFFF0000
			// becomes FF0000; data is inserted into the body as is, and mData keeps the unwrapped
			// version.
			String completeData = String.format("<body style=\"vertical-align: middle; color:#%06X; text-align: %s\">%s</body>",
        			mTextColor & 0xFFFFFF, mTextAlignment.name(), data);
			DebugLog.d(completeData);
			mWebView.loadData(completeData, mimeType, encoding);
			// Alpha 1 of 255 makes the background almost fully transparent black.
			mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}
	}
	
	public interface OnWebViewLayoutListener {
		public void onWebViewHeightChange(String dataType, int desiredHeight);
	}
	
	public void setupLayoutListener(OnWebViewLayoutListener listener, final int viewHeight) {
		if (mWebView == null) {
			initializeComponent();
		}
		mLayoutListener = listener;
		ViewTreeObserver observer = mWebView.getViewTreeObserver();
		if (null != observer) {
			ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				// Starts at 0, so the first positive measurement always counts as a change.
				private int mWebViewHeight = 0;
				@Override
				public void onGlobalLayout() {
					if (DebugLog.isInDebugMode()) DebugLog.v("+++", "onGlobalLayout()", "---");
					int measuredWebViewHeight = mWebView.getMeasuredHeight();
					// With USE_NEW_SHIFT set, the listener detaches on the first positive
					// measurement but still finishes this call, so it can report at most once.
					if (measuredWebViewHeight > 0 && ViewConstants.USE_NEW_SHIFT) {
						removeOnGlobalLayoutListener(mWebView, this);
					}
					if (DebugLog.isInDebugMode()) {
						DebugLog.d("mWebViewHeight = ", mWebViewHeight);
						DebugLog.d("measuredHeight = ", measuredWebViewHeight);
						DebugLog.d("viewHeight = ", viewHeight);
					}
					// A report is sent only when the height changes and exceeds the limit: with
					// viewHeight 300 and a measured 450, the listener gets the tag and 300, the
					// limit rather than the measured height.
					if (measuredWebViewHeight != mWebViewHeight) {
						mWebViewHeight = measuredWebViewHeight;
						if (mWebViewHeight > viewHeight) {
							if (null != mLayoutListener) {
								mLayoutListener.onWebViewHeightChange((String)getTag(), viewHeight);
							}
						}
					}
				}
			};
			observer.addOnGlobalLayoutListener(globalListener);
		}		
	}
	
	private void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (DebugLog.isInDebugMode()) DebugLog.v("+++", "removeOnGlobalLayoutListener()", v, listener, "---");
		if (null == v || null == v.getViewTreeObserver() || null == listener) {
			return;
		}
		
		// Below API 16 only the older removeGlobalOnLayoutListener name exists.
		if (Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}
}

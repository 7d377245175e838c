/*
 * Shows one page in a WebView, with back, refresh and forward actions in the options menu. The
 * page address arrives in the fragment arguments under URL and is loaded in onResume once
 * onCreateView has built the view. Load progress from the WebChromeClient puts a progress layout
 * in the refresh item's place until loading nears completion. The WebViewClient keeps ordinary
 * links inside the view and hands external-app links to UiUtilities.
 */
package com.tallatra.ucla.search.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallatra.library.ui.BasePluginFragment;
import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.ui.UiUtilities;
import com.tallatra.ucla.search.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends BaseFragment {
	/**
	 * Argument key for the page address; newInstance omits it for an empty url, which leaves mUrl
	 * null.
	 */
	public static final String URL = "url";

	/**
	 * Distinct ids that onOptionsItemSelected matches against.
	 */
	protected static final int BACK_ITEM = Menu.NONE + 9997;
	protected static final int REFRESH_ITEM = Menu.NONE + 9998;
	protected static final int FORWARD_ITEM = Menu.NONE + 9999;

	private String mUrl;
	private WebView mWebView;
	private MenuItem mRefreshMenuItem;
	private View mProgressLayout;

	/*
	 * Returns an instance of this fragment to display.
	 */
	public static WebFragment newInstance(String url) {
		WebFragment frag = new WebFragment();

		Bundle args = BasePluginFragment.getBundle();
		if (!TextUtils.isEmpty(url)) {
			args.putString(URL, url);
		}
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle bundle = getArguments();
		if (bundle != null) {
			mUrl = bundle.getString(URL);
		}

		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused as the refresh item's action view while a page loads.
		mProgressLayout = inflater.inflate(R.layout.actionbar_progress_layout, null);
	}


	@Override
	public void onResume() {
		if (mWebView != null) {
			// Loads mUrl on every resume, so returning to the fragment shows that address again
			// rather than the last page visited.
			mWebView.loadUrl(mUrl);
		}

		super.onResume();
	}

	@TargetApi(11)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.clear();

		// back menu item
		MenuItem menuItem = menu.add(Menu.NONE, BACK_ITEM, 100, getString(R.string.action_back));
		menuItem.setIcon(R.drawable.ic_back).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// refresh menu item
		mRefreshMenuItem = menu.add(Menu.NONE, REFRESH_ITEM, 101, getString(R.string.action_refresh));
		mRefreshMenuItem.setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// forward menu item
		menuItem = menu.add(Menu.NONE, FORWARD_ITEM, 102, getString(R.string.action_forward));
		menuItem.setIcon(R.drawable.ic_forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			case BACK_ITEM:
				// Does nothing at the start or end of the history.
				if ((mWebView != null) && mWebView.canGoBack()) {
					mWebView.goBack();
				}
				break;

			case FORWARD_ITEM:
				if ((mWebView != null) && mWebView.canGoForward()) {
					mWebView.goForward();
				}
				break;

			case REFRESH_ITEM:
				if (mWebView != null) {
					mWebView.reload();
				}
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View rootView = inflater.inflate(R.layout.web_layout, null);

		mWebView = (WebView) rootView.findViewById(R.id.webView);

		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);

		// A wide viewport with overview mode shows pages zoomed out to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// setDisplayZoomControls exists only from API 11, so older devices keep the on-screen zoom
		// buttons while newer ones rely on pinch zoom.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}

		// Clears cached resources, disk files included, before the first page loads.
		mWebView.clearCache(true);

		mWebView.setWebChromeClient(new WebChromeClient()  {
			public void onProgressChanged(WebView view, int progress) {
				// Below 95 percent the refresh item shows the progress layout and at 95 or more it
				// goes back to its icon: 40 shows progress, 100 clears it.
				if (progress >= 95) {
					WebFragment.this.stopLoading();
				} else {
					WebFragment.this.startLoading();
				}				
			}			
		});	

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// refuse pages whose certificate cannot be verified
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (DebugLog.isInDebugMode()) { DebugLog.v("+++", "shouldOverrideUrlLoading()", url, "---"); }

				// External-app links open outside and launch failures are only logged; any other
				// url loads in this view. Returning true in both cases stops the WebView's own
				// handling of the link.
				if (UiUtilities.isExternalAppURL(url)) {
					try {
						UiUtilities.launchBrowser(getActivity(), url);
					} catch (Exception e) {
						DebugLog.ex(e);
					}
				} else {
					view.loadUrl(url);
				}

				return true;
			}
		});

		return rootView;
	}

	@Override
	protected void bindData(Object data) {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void startLoading() {
		if (mRefreshMenuItem != null) {
			mRefreshMenuItem.setActionView(mProgressLayout);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void stopLoading() {
		if (mRefreshMenuItem != null) {
			mRefreshMenuItem.setActionView(null);
		}
	}
}

/*
 * Base activity for module screens. At creation it records the usable screen size and caches the
 * SmartApplication. It swaps module fragments into the module_layout container and pops or clears
 * the fragment back stack. It also holds per-module state for subclasses and fragments to read:
 * module id, search and refine keywords, bookmark filter, detail-view flags and the content-update
 * flag. onCreate must run before the other methods, because it writes the usable width and height
 * into static AppConstants fields that the whole process shares. Module changes go through
 * launchModuleContainer, which can name a back stack entry that clearFragmentBackStack later pops
 * back to.
 */
package com.lormeno.mobileapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lormeno.mobileapp.ActivityBase;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class SmartActivityBase extends ActivityBase
	{
	/**
	 * Bundle key under which onSaveInstanceState stores mCurrentModuleContainer through the
	 * fragment manager.
	 */
	public static final String CURRENT_MODULE_FRAGMENT = "mCurrentModuleContainer";

	/**
	 * Written to the saved state only when non-null.
	 */
	protected Fragment mCurrentModuleContainer;
	protected String mCurrentModuleId;
	protected SmartApplication mSmartApp;

	// Set to true if the current activity is a WebApplet module.
	protected boolean mIsWebApplet;

	// Set to true if the current module requires user authentication.
	protected boolean mIsUserAuthModule;
	protected boolean mIsUDF;

	protected boolean mBookmarksOnDetailView;
	protected boolean mAlertsOnDetailView;
	protected boolean mShareableOnDetailView;

	/**
	 * Holds the dialog most recently opened by showWaitDialog, and is reset to null by
	 * dismissWaitDialog.
	 */
	protected ProgressDialog mWaitDialog;
	protected Menu mOptionsMenu;

	// Current module's refine filter
	private KeywordProperty[] mCurModuleRefineKeywords;
	// Current module's search keywords (if any).
	private KeywordProperty[] mCurModuleSearchKeywords;
	// Current module's refine predicate
	private boolean mCurModuleRefineMatchAll;

	// For bookmark list filtering.
	private boolean mUsesBookmarkFilter;

	// Flag indicating require a content update.
	private boolean needsContentUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "onCreate()", savedInstanceState, "---");
			}

		super.onCreate(savedInstanceState);
		// The cast requires the manifest's application class to be SmartApplication; any other
		// class makes this throw ClassCastException during creation.
		mSmartApp = (SmartApplication)getApplication();

		// Make sure the memory image size has been setup for the device
		// before any other operation occurs.
		ImageManager.setupImageSizes(this);
		// Runs after the image sizes are set up, so both use the device metrics before any
		// subclass builds its views.
		setInitialResolution();
		}

	@Override
	protected void onStart()
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "onStart()", "---");
			}

		super.onStart();
		}

	@Override
	protected void onResume()
		{
		super.onResume();
		}

	@Override
	protected void onPause()
		{
		super.onPause();
		}

	@Override
	protected void onStop()
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "onStop()", "---");
			}

		super.onStop();
		}


	@Override
	protected void onDestroy()
		{
		super.onDestroy();
		}

	/**
	 * Saves the instance state of the current Activity.
	 *
	 * @param outState Bundle in which to place your saved state.
	 */

	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "onSaveInstanceState()", outState, mCurrentModuleContainer, "---");
			}
		// The superclass is called first, so the fragment reference below is added to a bundle
		// that already holds the framework's own state.
		super.onSaveInstanceState(outState);

		// Save the active Module Container if it's non-null.
		if (mCurrentModuleContainer != null)
			{
			try
				{
				// putFragment throws IllegalStateException when the fragment is not currently
				// attached to this fragment manager. The catch logs it, so saving goes on without
				// the module container entry instead of failing the save.
				getSupportFragmentManager().putFragment(outState, CURRENT_MODULE_FRAGMENT, mCurrentModuleContainer);
				}
			catch (Exception ex)
				{
				DebugLog.ex(ex);
				}
			}
		}


	/**
	 * Computes the usable screen size from the default display and stores it in the static
	 * AppConstants fields, which stay shared until this runs again.
	 */
	public void setInitialResolution()
		{
		// TODO: The usable height doesn't factor in the title bar height.

		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "setInitialResolution()", "---");
			}

		// Obtain the usable screen resolution

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// density is the scale from dp to pixels, for example 1.5 on a 240 dpi screen.
		final float scale = this.getResources().getDisplayMetrics().density;

		// Fudge factor for status bar
		int statusBarHeight = 25;
		// Converts the 25 dp allowance into pixels and rounds up. At density 1.5 this gives
		// ceil(37.5) = 38, so a 1280-pixel-high display leaves a usable height of 1242.
		int marginHeight = (int)Math.ceil(statusBarHeight * scale);

		AppConstants.USABLE_WIDTH = dm.widthPixels;
		AppConstants.USABLE_HEIGHT = dm.heightPixels - marginHeight;

		DebugLog.d("Width x Height", AppConstants.USABLE_WIDTH + " x " + AppConstants.USABLE_HEIGHT);
		}


	public View inflateView(int viewId)
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "inflateView(int viewId)", viewId, "---");
			}

		LayoutInflater inflater = getLayoutInflater();

		// With a null root the view is returned unattached, and the layout parameters of its root
		// element take effect only once a caller adds it to a parent.
		return inflater.inflate(viewId, null);
		}

	//--------------------------------------------------------------------

	public void showWaitDialog()
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "showWaitDialog()", mWaitDialog, "---");
			}

		// Passes indeterminate = false and cancelable = true, so the user can dismiss the dialog
		// with back. mWaitDialog then still refers to it until dismissWaitDialog clears the field.
		mWaitDialog = ProgressDialog.show(this, getString(R.string.Loading), getString(R.string.Please_wait), false,
			true);
		}

	//--------------------------------------------------------------------

	public void dismissWaitDialog()
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "showWaitDialog()", mWaitDialog, "---");
			}

		// Makes repeated calls, or a call before showWaitDialog, do nothing instead of throwing.
		if (mWaitDialog != null)
			mWaitDialog.dismiss();

		mWaitDialog = null;
		}

	//--------------------------------------------------------------------

	/**
	 * @param addToBackStack Boolean
	 * @{hide}
	 */

	public final void launchModuleContainer(Fragment moduleContainer, boolean addToBackStack)
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "launchModuleContainer(Fragment moduleContainer, boolean addToBackStack)", moduleContainer,
				addToBackStack, "---");
			}

		String fragmentId = null;

		if (moduleContainer != null)
			{
			// The simple class name becomes the back stack entry name, so clearFragmentBackStack
			// can later pop back to a container of this class. With a null container the name
			// stays null.
			fragmentId = moduleContainer.getClass().getSimpleName();
			}

		// Set the flag bit to log analytics for this event
		SmartModuleActivity.setLogAnalyticsEvent(true);

		// Delegates to the overload below, after the static analytics flag on SmartModuleActivity
		// has been set.
		launchModuleContainer(moduleContainer, fragmentId, addToBackStack);
		}

	//--------------------------------------------------------------------

	/**
	 * @param addToBackStack Boolean
	 * @{hide}
	 */

	public final void launchModuleContainer(Fragment moduleContainer, String fragmentId, boolean addToBackStack)
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "launchModuleContainer(Fragment moduleContainer, String fragmentId," +
				"boolean addToBackStack)", moduleContainer, fragmentId, addToBackStack, "---");
			}

		// Remove the current module container and add the new one.
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Whatever fragment currently occupies module_layout is removed in the same transaction
		// that adds the new one, so the container never holds two modules at once.
		Fragment curContainer = fragmentManager.findFragmentById(R.id.module_layout);

		if (curContainer != null)
			{
			fragmentTransaction.remove(curContainer);
			}

		fragmentTransaction.add(R.id.module_layout, moduleContainer);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		// Without a back stack entry, pressing back does not restore the removed container.
		if (addToBackStack)
			{
			// Use the caller's fragmentId as the back stack entry name.

			fragmentTransaction.addToBackStack(fragmentId);
			}

		// commit schedules the transaction asynchronously, so the new fragment is not yet attached
		// when this method returns.
		fragmentTransaction.commit();

		if (DebugLog.isInDebugMode())
			{
			DebugLog.f(fragmentManager);
			}
		}

	//--------------------------------------------------------------------

	public void showClassesMenuBar(boolean state)
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "showClassesMenuBar(boolean state)", state, "---");
			}

		HorizontalScrollView classesMenuContainer;
		classesMenuContainer = (HorizontalScrollView)findViewById(R.id.view_classes_container);

		if (classesMenuContainer != null)
			{
			// GONE also frees the bar's layout space, unlike INVISIBLE. The null check above makes
			// the call do nothing on layouts without view_classes_container.
			classesMenuContainer.setVisibility(state ? View.VISIBLE : View.GONE);
			}
		}

	//--------------------------------------------------------------------

	public void showDebugAlert(String title, String message)
		{
		DebugLog.showDebugAlert(this, title, message, R.string.OK);
		}

	//--------------------------------------------------------------------

	protected void checkNetworkConnection()
		{
		// When a connection is present, nothing is shown.
		if (!AppUtility.isNetworkConnected(this))
			{

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled with back or by touching outside it, so OK is the
			// only way to close it. show() does not block, so the caller continues at once.
			builder.setTitle(R.string.network).setMessage(R.string.no_network_connection)
				.setCancelable(false)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
				{
				@Override
				public void onClick(DialogInterface dialog, int id)
					{
					DebugLog.d("onClick: OK");
					}
				});

			AlertDialog alert = builder.create();
			alert.show();
			}
		}

	//--------------------------------------------------------------------

	/**
	 * @{hide}
	 */

	public void smartPopBackStackImmediate(boolean resetCurrentModule)
		{
		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "smartPopBackStackImmediate(boolean resetCurrentModule)", resetCurrentModule, "---");
			}

		// The module id is cleared before the pop, so code that runs during the pop already sees
		// no current module.
		if (resetCurrentModule)
			{
			setCurrentModule(null);
			}

		// Pops synchronously. The boolean result, false when the stack is empty, is ignored.
		getSupportFragmentManager().popBackStackImmediate();
		}

	//--------------------------------------------------------------------
	/**
	 * clearFragmentBackStack pops the backStack up to and including the specified entry.
	 * If topId == null, it removes them all.
	 *
	 * @param topId the name of the back stack entry to pop back to; this entry is removed too.
	 */
	public void clearFragmentBackStack(String topId)
		{
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager != null)
			{
			// Skipped when the stack is empty. If topId names no entry on the stack, the pop finds
			// nothing and nothing is removed.
			if (fragmentManager.getBackStackEntryCount() > 0)
				{
				// specifying the name with the inclusive flag set is effectively:
				// remove everything up to and including the "topId"
				fragmentManager.popBackStackImmediate(topId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}

	//--------------------------------------------------------------------

	public void clearAllFragmentsOnBackStack()
		{
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
		clearFragmentBackStack(null);
		}

	//--------------------------------------------------------------------

	/**
	 * @{hide}
	 */

	protected void removeCurrentFragment()
		{

		if (DebugLog.isInDebugMode())
			{
			DebugLog.v("+++", "removeCurrentFragment()", "---");
			}

		// Remove the topmost fragment
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();


		Fragment currentFrag = fragmentManager.findFragmentById(R.id.module_layout);

		if (DebugLog.isInDebugMode())
			{
			DebugLog.d(fragmentManager);
			DebugLog.d(transaction);
			DebugLog.d(currentFrag);
			}

		// The fragment in module_layout is popped only when it is neither a ListFragmentBase nor a
		// ModuleViewBase. A list or module view left in the container is kept.
		if ((currentFrag != null) &&
			// Only pop the fragment if it's a module container.
			!((currentFrag instanceof ListFragmentBase) ||
				(currentFrag instanceof ModuleViewBase))
			)
			{
			// The pop is synchronous. The remove is only queued on the transaction begun above and
			// takes effect at the commit below.
			fragmentManager.popBackStackImmediate();
			transaction.remove(currentFrag);

			if (DebugLog.isInDebugMode())
				{
				DebugLog.d("Popped the Backstack");
				DebugLog.f(fragmentManager);
				}
			}

		// Commits even when nothing was queued, which leaves the fragments unchanged.
		transaction.commit();

		}

	//--------------------------------------------------------------------

	public final void setIsWebApplet(boolean isWebApplet)
		{
		mIsWebApplet = isWebApplet;
		}

	//--------------------------------------------------------------------

	public final void setOptionsMenu(Menu menu)
		{
		mOptionsMenu = menu;
		}

	//--------------------------------------------------------------------

	public final boolean isBookmarksOnDetailView()
		{
		return mBookmarksOnDetailView;
		}

	//--------------------------------------------------------------------

	public final void setBookmarksOnDetailView(boolean flag)
		{
		mBookmarksOnDetailView = flag;
		}

	//--------------------------------------------------------------------

	public final boolean isAlertsOnDetailView()
		{
		return mAlertsOnDetailView;
		}

	//--------------------------------------------------------------------

	public final void setAlertsOnDetailView(boolean flag)
		{
		mAlertsOnDetailView = flag;
		}

	//--------------------------------------------------------------------

	public final boolean isShareableOnDetailView()
		{
		return mShareableOnDetailView;
		}

	//--------------------------------------------------------------------

	public final void setShareableOnDetailView(boolean flag)
		{
		mShareableOnDetailView = flag;
		}

	//--------------------------------------------------------------------

	public final String getCurrentModule()
		{
		return mCurrentModuleId;
		}

	//--------------------------------------------------------------------

	public final void setCurrentModule(String moduleId)
		{
		// A null id means no current module, as set by smartPopBackStackImmediate.
		mCurrentModuleId = moduleId;
		}

	//--------------------------------------------------------------------

	public final KeywordProperty[] getCurModuleSearchKeywords()
		{
		return mCurModuleSearchKeywords;
		}

	//--------------------------------------------------------------------

	public final void setCurModuleSearchKeywords(KeywordProperty[] keywords)
		{
		mCurModuleSearchKeywords = keywords;
		}

	//--------------------------------------------------------------------

	public final boolean isCurModuleRefineMatchAll()
		{
		return mCurModuleRefineMatchAll;
		}

	//--------------------------------------------------------------------

	public final KeywordProperty[] getCurModuleRefineKeywords()
		{
		return mCurModuleRefineKeywords;
		}

	//--------------------------------------------------------------------

	public final void setCurModuleRefineKeywords(KeywordProperty[] keywords, boolean matchAll)
		{
		// Keywords and match mode are set together, so isCurModuleRefineMatchAll always describes
		// the keyword array last stored here.
		mCurModuleRefineKeywords = keywords;
		mCurModuleRefineMatchAll = matchAll;
		}

	//--------------------------------------------------------------------

	public final boolean getUsesBookmarkFilter()
		{
		return mUsesBookmarkFilter;
		}

	//--------------------------------------------------------------------

	public final void setUsesBookmarkFilter(boolean usesBookmarkFilter)
		{
		mUsesBookmarkFilter = usesBookmarkFilter;
		}

	//--------------------------------------------------------------------


	public final void setNeedsContentUpdate(boolean needsUpdate)
		{
		// Starts true, so the first reader is told to load content until someone sets this to
		// false.
		needsContentUpdate = needsUpdate;
		}

	//--------------------------------------------------------------------


	public final boolean getNeedsContentUpdate()
		{
		return needsContentUpdate;
		}

	//--------------------------------------------------------------------

	public final void setIsUserAuthModule(boolean isUserAuthModule)
		{
		DebugLog.d("setIsUserAuthModule: isUserAuthModule=" + isUserAuthModule);
		mIsUserAuthModule = isUserAuthModule;
		}

	//--------------------------------------------------------------------

	public final void setIsUDF(boolean isUDF)
		{
		mIsUDF = isUDF;
		}

	//--------------------------------------------------------------------

	public boolean getIsUDF()
		{
		return mIsUDF;
		}

	//--------------------------------------------------------------------

	public final SmartApplication getSmartApplication()
		{
		return mSmartApp;
		}


	//--------------------------------------------------------------

	}

package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lormeno.mobileapp.utilities.FileIOUtils;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import backoffice.BackOfficeServer;

import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ClassificationsProviderBase;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProviderBase;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric the way a phone does and plays the system's part for the services
 * it starts; finds, reads and taps what the user sees.
 */
public class AppDriver {

	/**
	 * Process-wide singletons of the app that keep a Context or data. Robolectric gives each test a
	 * new application but keeps static fields, so they are emptied as a new process would have them.
	 */
	private static final String[] SINGLETON_CLASSES = {
			"com.lormeno.mobileapp.database.DatabaseManager",
			"com.lormeno.mobileapp.activities.SmartSettingsActivity",
			"com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable",
			"com.lormeno.mobileapp.database.tables.CustomAlertItemsTable",
			"com.lormeno.mobileapp.database.tables.BookmarksDataTable",
			"com.lormeno.mobileapp.database.tables.FlexModulesTable",
			"com.lormeno.mobileapp.components.SmartLocation",
			"com.lormeno.mobileapp.components.customeralerts.CustomAlertManager",
			"com.lormeno.mobileapp.modules.authentication.AuthenticationPrefs",
			"com.lormeno.mobileapp.utilities.imagemanager.ImageManager",
			"com.lormeno.mobileapp.utilities.analytics.AnalyticsAgent",
			"com.lormeno.mobileapp.modules.lists.usil.USILModule",
			"com.tallatra.library.utilities.imagemanager.ImageManager",
			"com.tallatra.library.utilities.location.LocationController",
			"com.tallatra.library.utilities.cache.CacheUtilities",
			"com.tallatra.ucla.search.ui.SearchFragment",
			"com.tallatra.ucla.search.ui.PhysicianLocationListFragment",
	};

	public ActivityController<SmartApplicationImpl> controller;
	public final List<Intent> startedActivities = new ArrayList<Intent>();
	public BackOfficeServer backOffice;
	private File data;

	static {
		// Android's URLConnection.getContent() hands back the stream for every content type; the
		// JVM's turns images into AWT sources. Play Android's part for the image downloads.
		try {
			URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier test class
		}
	}

	public AppDriver() {
		resetSingletons();
	}

	/**
	 * Empties the static singletons that hold a Context, as a new process has them, then lets this
	 * test's application set up again.
	 */
	public static void resetSingletons() {
		for (String name : SINGLETON_CLASSES) {
			try {
				for (java.lang.reflect.Field field : Class.forName(name).getDeclaredFields()) {
					int mod = field.getModifiers();
					if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)) {
						field.setAccessible(true);
						if (field.getType() == boolean.class) {
							field.set(null, false);
						} else if (!field.getType().isPrimitive()) {
							field.set(null, null);
						}
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(name, e);
			}
		}
		// support-v4's LocalBroadcastManager keeps the first Context it is given; the list screens
		// keep the chosen classes-menu button and their wait dialog
		set("android.support.v4.content.LocalBroadcastManager", "mInstance", null);
		set("com.lormeno.mobileapp.modules.lists.classesmenu.ClassesMenuFragment", "sSavedButtonPositions", new android.os.Bundle());
		set("com.lormeno.mobileapp.modules.lists.classesmenu.ClassesMenuFragment", "sSavedButtonPosition", -1);
		set("com.lormeno.mobileapp.modules.lists.SmartListFragmentBase", "sIsClassesMenu", false);
		set("com.lormeno.mobileapp.fragments.SmartArrayListFragment", "sDownloadListContentWaitDlg", null);
		for (String name : new String[] { "mSmartActivity", "mWaitDialogHandler", "mWaitDialog" }) {
			set("com.lormeno.mobileapp.dialogs.ListContentWaitDialog", name, null);
		}
		ListDataProviderBase.setDataTable(null);
		ClassificationsProviderBase.setClassificationsTable(null);
		app().onCreate();
	}

	private static void set(String className, String name, Object value) {
		try {
			java.lang.reflect.Field field = Class.forName(className).getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}

	/**
	 * Starts the back-office stand-in on the app config's backOfficeUrl.
	 */
	public BackOfficeServer startBackOffice() throws Exception {
		if (backOffice == null) {
			JSONObject config = new JSONObject(FileIOUtils.readRawTextFile(app(), R.raw.android_app_config));
			backOffice = BackOfficeServer.start(config.getJSONObject("application").getJSONObject("configuration").getString("backOfficeUrl"));
		}
		return backOffice;
	}

	/** A copy of the back office's data for the test to change; the back office serves it until close(). */
	public File copyBackOfficeData() throws IOException {
		data = Files.createTempDirectory("backoffice-data").toFile();
		FileUtils.copyDirectory(new File("stubs/backoffice/data"), data);
		System.setProperty("backoffice.data", data.getPath());
		return data;
	}

	/** Starts the back office and the app, and lets the splash hand over to the first screen. */
	public SmartApplicationImpl launch() throws Exception {
		startBackOffice();
		controller = Robolectric.buildActivity(SmartApplicationImpl.class).setup();
		settle();
		return controller.get();
	}

	public void close() {
		if (backOffice != null) {
			backOffice.stop();
			backOffice = null;
		}
		System.clearProperty("backoffice.data");
		FileUtils.deleteQuietly(data);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone stands here: GPS is on and its last fix is this place. */
	public static void standAt(double latitude, double longitude) {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/**
	 * Runs the main looper, the started services and background work until all is quiet.
	 */
	public void settle() {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 5; i++) {
			boolean busy = runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			Intent started;
			while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
				startedActivities.add(started);
				busy = true;
			}
			if (busy) {
				quiet = 0;
			} else {
				quiet++;
				sleep(20);
				// lets delayed work that is due soon run (image batches, animations, short timers)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		}
	}

	/** Settles until the condition holds, for work that outlasts one settle (loaders on a network). */
	public void settleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 50 && !condition.call(); i++) {
			settle();
		}
		if (!condition.call()) {
			throw new AssertionError("still waiting; the screen shows " + visibleTexts());
		}
	}

	/** Presses the phone's back key. */
	public void back() {
		back(activity());
	}

	/** Presses the phone's back key on this screen (one the phone started for the app). */
	public void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Picks the options menu item with this title. */
	public void menu(String title) {
		Menu menu = shadowOf(activity()).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				settle();
				return;
			}
		}
		throw new AssertionError("no menu item \"" + title + "\"");
	}

	/** Types the text into the shown field with this hint (or text). */
	public void type(String hint, String text) {
		View field = findView(root(), hint);
		if (!(field instanceof android.widget.EditText)) {
			throw new AssertionError("no field \"" + hint + "\" in " + visibleTexts());
		}
		((android.widget.EditText) field).setText(text);
	}

	/** The shown dialog, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The shown dialog's view when one is up, else the activity's. */
	private View root() {
		Dialog dialog = dialog();
		return (dialog != null ? dialog.getWindow() : activity().getWindow()).getDecorView();
	}

	/**
	 * A started service is only recorded by Robolectric: this runs it, as the system would.
	 */
	@SuppressWarnings("unchecked")
	public boolean runStartedServices() {
		ShadowApplication shadowApp = shadowOf(app());
		boolean ran = false;
		Intent intent;
		while ((intent = shadowApp.getNextStartedService()) != null) {
			ran = true;
			try {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(cls)) {
					Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
				} else {
					Robolectric.buildService((Class<? extends android.app.Service>) cls, intent).create().startCommand(0, 1);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return ran;
	}

	public Activity activity() {
		return controller.get();
	}

	/** The fragment shown in this container of the app's screen. */
	public Fragment fragmentIn(int containerId) {
		return controller.get().getSupportFragmentManager().findFragmentById(containerId);
	}

	/** The module shown. */
	public Fragment module() {
		return fragmentIn(R.id.module_layout);
	}

	/** The intents handed to the phone since the last call. */
	public List<Intent> handedToPhone() {
		List<Intent> intents = new ArrayList<Intent>(startedActivities);
		startedActivities.clear();
		return intents;
	}

	/** The phone starts the screen the app asked for last, which is of this class. */
	public <T extends Activity> T startLast(Class<T> type) {
		Intent request = startedActivities.get(startedActivities.size() - 1);
		if (!type.getName().equals(request.getComponent().getClassName())) {
			throw new AssertionError("the app asked for " + request);
		}
		T started = Robolectric.buildActivity(type, request).setup().get();
		settle();
		return started;
	}

	/** The started screen has closed: the phone hands its result back to the app's screen. */
	public void returnFrom(Activity started) {
		if (!started.isFinishing()) {
			throw new AssertionError(started + " is still open");
		}
		shadowOf(activity()).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		settle();
	}

	/** The texts of the shown text views (of the dialog, when one is up), in screen order. */
	public List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		collectTexts(root(), texts, false);
		return texts;
	}

	/** The texts of the shown dialog; check boxes and radio buttons end in [x] when checked, else [ ]. */
	public List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		collectTexts(dialog().getWindow().getDecorView(), texts, true);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts, boolean checks) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text == null || text.length() == 0) {
				text = ((TextView) view).getHint();
			}
			if (text != null && text.toString().trim().length() > 0) {
				String checked = checks && view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x]" : "[ ]") : "";
				texts.add(text.toString().trim() + checked);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts, checks);
			}
		}
	}

	/** The shown text view with exactly this text, or null. */
	public TextView findText(String text) {
		View view = findView(root(), text);
		return (view instanceof TextView) ? (TextView) view : null;
	}

	private static View findView(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()).trim())
				|| text.equals(String.valueOf(((TextView) view).getHint()).trim()))
				|| text.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findView(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the middle of the shown view with this text (or content description), as a finger does
	 * (a list row's overlay takes it, as on a phone), then settles.
	 */
	public void tap(String text) {
		touch(findView(root(), text), text, 80);
	}

	/** Holds a finger on the view with this text past the long-press timeout, then lifts it. */
	public void longPress(String text) {
		touch(findView(root(), text), text, android.view.ViewConfiguration.getLongPressTimeout() + 100);
	}

	/** Taps the view with this text on a screen the phone started for the app. */
	public void tap(Activity screen, String text) {
		touch(findView(screen.getWindow().getDecorView(), text), text, 80);
	}

	private void touch(View label, String text, long heldMillis) {
		if (label == null) {
			throw new AssertionError("no view shows \"" + text + "\" in " + visibleTexts());
		}
		// scrolled into view first, as a user would
		label.requestRectangleOnScreen(new android.graphics.Rect(0, 0, label.getWidth(), label.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] at = new int[2];
		label.getLocationInWindow(at);
		float x = at[0] + label.getWidth() / 2f;
		float y = at[1] + label.getHeight() / 2f;
		View root = label.getRootView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		if (heldMillis > 80) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + heldMillis, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

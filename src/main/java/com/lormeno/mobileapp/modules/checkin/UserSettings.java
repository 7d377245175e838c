package com.lormeno.mobileapp.modules.checkin;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.global.AppConstants;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The user's check-in points, and the check-in interval and rewards of the check-in module's
 * config, kept in the private "CheckinUserSettings" preferences file. Every read goes to the file,
 * so a new instance always sees the latest values.
 */
public class UserSettings {
	public static final String FILE_CHECKIN = "CheckinUserSettings";
	public static final String KEY_CURRENT_POINTS = "current_points";
	public static final String KEY_TOTAL_POINTS = "total_points";
	public static final String KEY_LAST_CHECKIN = "last_checkin_millis";
	public static final String KEY_CHECKIN_INTERVAL = "checkin_interval_secs";
	public static final String KEY_REWARDS = "rewards";

	private SharedPreferences mPrefs;

	public UserSettings(Context context) {
		mPrefs = context.getSharedPreferences(FILE_CHECKIN, Context.MODE_PRIVATE);
	}

	/**
	 * Points the user can still redeem.
	 */
	public int getCurrentPoints() {
		return mPrefs.getInt(KEY_CURRENT_POINTS, 0);
	}

	/**
	 * All points ever earned; redeeming does not lower it.
	 */
	public int getTotalPoints() {
		return mPrefs.getInt(KEY_TOTAL_POINTS, 0);
	}

	/**
	 * The shortest time between two check-ins, from the check-in module's config.
	 */
	public void setCheckinInterval(long seconds) {
		mPrefs.edit().putLong(KEY_CHECKIN_INTERVAL, seconds).commit();
	}

	/**
	 * The rewards of the module config: [{"name": "Water bottle", "points": 50}, ...].
	 */
	public void setRewards(JSONArray rewards) {
		mPrefs.edit().putString(KEY_REWARDS, (rewards == null) ? "[]" : rewards.toString()).commit();
	}

	/**
	 * The stored rewards; empty, never null, when there are none.
	 */
	public JSONArray getRewards() {
		try {
			return new JSONArray(mPrefs.getString(KEY_REWARDS, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * True when no check-in was made yet, or the check-in interval has passed since the last one.
	 */
	public boolean isReadyForCheckin() {
		long last = mPrefs.getLong(KEY_LAST_CHECKIN, 0);
		long intervalMillis = mPrefs.getLong(KEY_CHECKIN_INTERVAL, 0) * AppConstants.MILLISECONDS_IN_A_SECOND;
		return (last == 0) || (System.currentTimeMillis() - last >= intervalMillis);
	}

	/**
	 * A check-in: adds the points to both counters and records the time.
	 */
	public void addPoints(int points) {
		mPrefs.edit()
				.putInt(KEY_CURRENT_POINTS, getCurrentPoints() + points)
				.putInt(KEY_TOTAL_POINTS, getTotalPoints() + points)
				.putLong(KEY_LAST_CHECKIN, System.currentTimeMillis())
				.commit();
	}

	/**
	 * Takes the points off the current points. Returns false, changing nothing, when the user has
	 * fewer points than that.
	 */
	public boolean redeemPoints(int points) {
		int current = getCurrentPoints();
		if (current < points) {
			return false;
		}
		mPrefs.edit().putInt(KEY_CURRENT_POINTS, current - points).commit();
		return true;
	}
}

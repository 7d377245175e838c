/*
 * Holds stateless static helpers: null-tolerant array joining and string checks, device queries
 * for orientation, total memory and network state, view id generation, density scaling, integer
 * storage in a private preferences file, drawable lookup by file name, and hex-encoded hashing.
 * The only shared state is that preferences file, which the read and save helpers open by the same
 * name.
 */
package com.lormeno.mobileapp.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

/**
 * Various Utility Methods
 *
 */
public class AppUtility {
    private static final String TAG = AppUtility.class.getSimpleName();

    /**
     *
     * @param s - Input text to be tested to see if it is valid (i.e. trimmed >
     *          0)
     * @return true if s is a valid string
     */
    public static boolean isValidString(String s) {
        // Whitespace-only text counts as invalid, so "  " trims to length 0 and gives false, as
        // does null.
        boolean retVal = (s != null && s.trim().length() > 0);
        return retVal;
    }

    /**
     * Null inputs pass through: if a is null, b is returned as is (even if also null), and if only
     * b is null, a is returned. A new array is built only when both exist, e.g. lengths 2 and 3
     * give 5 slots with b starting at index 2.
     */
    public static String[] concatStringArr(String[] a, String[] b) {
        String[] retVal = b;

        if(a != null) {
            if (b == null) {
                retVal = a;
            } else {
                retVal = new String[a.length + b.length];
                System.arraycopy(a, 0, retVal, 0, a.length);
                System.arraycopy(b, 0, retVal, a.length, b.length);
            }
        }

        return retVal;
    }

    public static ColumnInfo[] concatColumnInfoArr(ColumnInfo[] a, ColumnInfo[] b) {
        ColumnInfo[] retVal = b;

        if(a != null) {
            if (b == null) {
                retVal = a;
            } else {
                retVal = new ColumnInfo[a.length + b.length];
                System.arraycopy(a, 0, retVal, 0, a.length);
                System.arraycopy(b, 0, retVal, a.length, b.length);
            }
        }

        return retVal;
    }

    public static boolean isLandscapeMode(Context ctxt) {
        return ctxt.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns a status text rather than throwing, so callers can log whether the id matched an
     * item in this menu.
     */
    public static String setOptionsMenuItemVisible(Menu menu, int miid,
                                                   boolean visible) {
        String result = "Item not found";
        MenuItem item = menu.findItem(miid);
        if (item != null) {
            item.setVisible(visible);
            result = "Item found, visible=" + visible;
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static long getTotalMemory(Context ctx) {
        long result = 0;

        // API 16 and up report total RAM in bytes through ActivityManager, while older versions
        // fall back to parsing the kernel's meminfo file.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager actManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            result = memInfo.totalMem;
        }
        else {
            // first line of /proc/meminfo holds the total memory in kB
            final String filename = "/proc/meminfo";
            try {
                FileReader frMem = new FileReader(filename);
                BufferedReader textReader = new BufferedReader(frMem, 8192);
                String firstLine = textReader.readLine();
                // Splitting on whitespace turns a line such as "MemTotal: 2048000 kB" into three
                // parts, so parts[1] is the kB count that is then multiplied by 1024.
                String[] parts = firstLine.split("\\s+");
                result = Integer.valueOf(parts[1]).intValue() * 1024; // results in bytes
                textReader.close();
            } catch (IOException ex) {
                // result stays 0 when meminfo can't be read
            }
        }

        return result;
    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // asking whether it is available and connected.
        NetworkInfo networkinfo = connectMgr.getActiveNetworkInfo();
        return (networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected());
    }

    public static String getGUIDAsString() {
        return UUID.randomUUID().toString();
    }

    /**
     * Keeps drawing random ints until one is positive and not already used by a view in this
     * activity's hierarchy, since nextInt can yield zero or negatives.
     */
    public static int getValidViewId(Activity activity) {
        int viewId = 0;
        Random rand = new Random();

        viewId = rand.nextInt();

        while(viewId <= 0 || activity.findViewById(viewId) != null) {
            viewId = rand.nextInt();
        }

        return viewId;
    }

    public static int getFixedValidViewId(Activity activity, int viewId) {
        return viewId > 0 ? viewId : getValidViewId(activity);
    }

    /**
     * Multiplies by the display density and drops the fraction: 10 at density 2.0 gives 20, and at
     * 1.5 gives 15.
     */
    public static int getDp(Context context, int pixels) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pixels * scale);
    }

    public static int getIntFromAppPrefs(Context context, String key, int defVal) {
        // Reads from the same private preferences file that saveIntToAppPrefs writes, so both must
        // keep this name in step.
        SharedPreferences appSharedPrefs = context.getSharedPreferences("com.lormeno.app_shared_prefs", Activity.MODE_PRIVATE);
        return appSharedPrefs.getInt(key, defVal);
    }

    public static void saveIntToAppPrefs(Context context, String key, int value) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences("com.lormeno.app_shared_prefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously before returning, so a read right after sees the new value.
        editor.commit();
    }

    public static int getDrawableFromProject(Context context, String iconFileWithExtension) {
        // The first matching listed extension is stripped, e.g. "logo.png" becomes "logo", because
        // resource names carry none; getIdentifier returns 0 when no drawable of that name exists.
        String iconFileWithoutExtension = FileIOUtils.removeImageExtension(iconFileWithExtension);
        String iconPackage = context.getPackageName();

        return context.getResources().getIdentifier(iconFileWithoutExtension, "drawable", iconPackage);
    }

    public static String spacesToEntities(String originalUrl){
        return originalUrl.replace(" ", "%20");
    }

    public static String generateHash(String inputString, String hashAlgorithm) {
        String outputString = "";
        String hashAlgo = hashAlgorithm;

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "generateHash()", inputString, "+++");
        }

        // A null or empty algorithm name falls back to MD5.
        if (TextUtils.isEmpty(hashAlgo)) {
            hashAlgo = "MD5";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgo);
            digest.update(inputString.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension so each byte prints as two lowercase hex
                // digits, e.g. byte -1 becomes 255 and then "ff".
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            outputString = hexString.toString();
        }
        catch (Exception ex) {
            // Any failure, such as an unknown algorithm name, is logged and leaves the result as
            // the empty string.
            DebugLog.ex(ex);
        }

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "generateHash()", outputString,  "+++");
        }

        return outputString;
    }
}

/*
 * Reads device facts for the app: a hashed form of the device's Android ID and whether any camera
 * is present, each computed fresh on every call.
 */
package com.lormeno.mobileapp.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static utility methods for accessing Android device information.
 *
 */
@SuppressLint("NewApi")
public class DeviceUtils {
	private static final String HASHING_ALGORITHM = "MD5";

	public static String getDeviceId(Context ctx) throws NoSuchAlgorithmException {
		String hashedId = "";

        final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        MessageDigest digest = MessageDigest.getInstance(HASHING_ALGORITHM);

        // getBytes uses the platform default charset, and the MD5 digest is 16 bytes, so the
        // result is 32 lowercase hex characters.
        digest.update(androidId.getBytes());

        byte[] messageDigest = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
        }
        hashedId = hexString.toString();
        return hashedId;
	}

    public static boolean doesDeviceHaveCamera() {
        boolean retVal = true;
        try {
            //android.hardware.Camera
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)  {
                // Before Gingerbread there is no camera count, so opening one is the only check,
                // and it must be released so other code can open it.
                Camera camera = Camera.open();
                retVal = (camera != null);
                if (camera != null) {
                    camera.release();
                }
            }
            else {
                retVal = (Camera.getNumberOfCameras() > 0);
            }
        }
        catch (Exception ex) {
            Log.w("DeviceUtils", "Exception querying number of cameras");
            // Any failure, including a camera that cannot be opened, reports no camera.
            retVal = false;
        }

        return retVal;
    }

}

package com.lormeno.mobileapp.utilities;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Given Full Package Name attempt to do a reflection with newInstance().
 * If fullPackageName does not exist, or does not map to a class extending
 * Fragment, null is returned.
 *
 */
public class ClassReflector {
    private static final String TAG = ClassReflector.class.getSimpleName();

    /**
     * The class needs a public no-argument constructor. Any failure returns null, including a
     * class that is not a Fragment, because the failed cast is caught by the general handler.
     */
    public static Fragment newContainerInstance(String fullPackageName) {
        Fragment container = null;
        Log.d(TAG, "Attempt to instantiate " + fullPackageName);
        try {
            Class<?> newInstanceClass = Class.forName(fullPackageName);
            container = (Fragment) newInstanceClass.newInstance();
        }
        catch (ClassNotFoundException cnfe) {
            Log.d(TAG, "Class Not found: " + cnfe);
        }
        catch (Exception ex) {
            Log.d(TAG, "Other Instantiation Exception: " + ex);
        }

        return container;
    }

    /**
     * Attempt to do a reflection on the passed in fully qualified class name
     * using the Class class. Calling this method does not require casting.
     *
     * @param fullClassName Fully qualified class name in App including packages
     * @param <T> The template with the class instance. Base or derived classes
     *            may be used.
     * @return A new instance of the named class
     * @throws java.lang.InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public static <T>T getClassInstance(String fullClassName)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Class<?> cl = Class.forName(fullClassName);
        Object o = cl.newInstance();
        // The cast is unchecked here. A wrong T shows up as a ClassCastException at the caller's
        // assignment.
        return (T) o;
    }
}

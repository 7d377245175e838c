package com.lormeno.mobileapp.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Static Methods for reading raw files, internal image files and image files
 *
 */
public class FileIOUtils {
    private static final String[] EXTENSIONS = new String[] {".jpg", ".gif", ".png", ".jpeg", ".bmp"};

    /**
     * Given the image filename with an extension remove the extension by trying one from the list.
     * If Successful just return the 1st part without the extension.
     *
     * @param imageFile with extension
     * @return the image filename without the extension.
     */
    public static String removeImageExtension(String imageFile) {
        String nameOnly = "";
        for(int idx = 0; idx < EXTENSIONS.length; idx++) {
            if(imageFile != null && imageFile.contains(EXTENSIONS[idx])) {
                nameOnly = imageFile.replace(EXTENSIONS[idx], "");
                break;
            }
        }

        return nameOnly;
    }

    /**
     * Read a simple text file
     *
     * @param context
     * @param resId
     * @return String content of the text file
     * @throws java.io.IOException
     */
    public static String readRawTextFile(Context context, int resId) throws IOException {
        // Lines are joined without separators, so "a\nb" is returned as "ab".
        InputStreamReader is = null;
        BufferedReader br = null;
        StringBuilder retVal = new StringBuilder();

        try {
            is = new InputStreamReader(context.getResources().openRawResource(resId));
            br = new BufferedReader(is);
            String line;
            while ((line = br.readLine()) != null) {
                retVal.append(line);
            }
        }
        finally {
            if (is != null) {
                is.close();
            }
            if (br != null) {
                br.close();
            }
        }

        return retVal.toString();
    }

    /**
     *
     * @param fileName
     * @return A Bitmap from the internal input file stream.
     * @throws java.io.IOException
     */
    public static Bitmap readInternalImageFile(Context context, String fileName) throws IOException {
        // Returns null when the data cannot be decoded as an image. A missing file throws
        // FileNotFoundException.
        InputStream in = context.openFileInput(fileName);
        try {
            return BitmapFactory.decodeStream(in);
        }
        finally {
            in.close();
        }
    }

    /**
     *
     * @param fileName
     * @return A Bitmap from the fully qualified image file.
     * @throws IOException
     */
    public static Bitmap readImageFile(String fileName) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            return BitmapFactory.decodeStream(in);
        }
        finally {
            in.close();
        }
    }

    /**
     *
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyFileStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read = in.read(buffer);
        while(read > 0) {
            out.write(buffer, 0, read);
            read = in.read(buffer);
        }
    }
}

package com.lormeno.mobileapp.utilities;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into one destination folder, keeping the archive's folder structure.
 * Files already there are overwritten. An entry whose path leads out of the destination folder
 * (such as "../x") is refused with an IOException.
 */
public class ZipUtils {
    private final String mDestDir;

    /**
     * @param destDir the destination folder, e.g. "<filesDir>/applets/<mboId>/".
     */
    public ZipUtils(String destDir) {
        mDestDir = destDir;
    }

    /**
     * Creates the destination folder and every folder the archive holds, including the parent
     * folder of each file. No file is written. The stream is closed.
     */
    public void unzipDirectorys(InputStream in) throws IOException {
        extract(in, false);
    }

    /**
     * Writes every file entry of the archive below the destination folder. The stream is closed.
     */
    public void unzipFiles(InputStream in) throws IOException {
        extract(in, true);
    }

    /**
     * Unpacks the zip file at zipPath: folders and files in one pass.
     */
    public void unzip(String zipPath) throws IOException {
        extract(new FileInputStream(zipPath), true);
    }

    private void extract(InputStream in, boolean writeFiles) throws IOException {
        File destDir = new File(mDestDir);
        ZipInputStream zin = new ZipInputStream(in);
        try {
            if (!destDir.isDirectory() && !destDir.mkdirs()) {
                throw new IOException("cannot create " + destDir);
            }
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = getTarget(destDir, entry.getName());
                File folder = entry.isDirectory() ? target : target.getParentFile();
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("cannot create " + folder);
                }
                if (writeFiles && !entry.isDirectory()) {
                    DebugLog.d("unzip: " + target);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        FileIOUtils.copyFileStream(zin, out);
                    } finally {
                        out.close();
                    }
                }
                zin.closeEntry();
            }
        } finally {
            zin.close();
        }
    }

    /**
     * The file an entry unpacks to. Throws when its canonical path is not inside destDir.
     */
    private static File getTarget(File destDir, String entryName) throws IOException {
        String destPath = destDir.getCanonicalPath() + File.separator;
        File target = new File(destDir, entryName);
        String targetPath = target.getCanonicalPath();
        if (!(targetPath + File.separator).startsWith(destPath)) {
            throw new IOException("zip entry outside the target folder: " + entryName);
        }
        return target;
    }
}

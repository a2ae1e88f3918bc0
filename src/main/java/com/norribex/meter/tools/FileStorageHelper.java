package com.norribex.meter.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled raw resource (the help PDFs) to a file so that a viewer app can open it.
 */
public class FileStorageHelper {

    /**
     * Writes raw resource rawId to dir/fileName, creating dir when needed, and returns the file's
     * path (also when the copy fails, so the caller's viewer reports the missing file).
     */
    public static String copyFilesFromRaw(Context context, int rawId, String fileName, String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawId);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            log.e("copyFilesFromRaw: " + e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                log.e("copyFilesFromRaw close: " + e.getMessage());
            }
        }
        return file.getPath();
    }
}

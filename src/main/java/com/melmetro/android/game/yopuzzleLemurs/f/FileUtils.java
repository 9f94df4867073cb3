/*
 * Static stream and file helpers. They copy one stream into another, check and build paths on
 * external storage, and create a temp file in the app's cache directory.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
    public static final void copyStream(InputStream is, OutputStream os)
            throws IOException
    {
        final byte[] buf = new byte[1024];
        int count = 0;
        // read returns -1 only at end of stream; a 0-byte read just writes nothing and loops
        // again.
        while ((count = is.read(buf)) >= 0)
            os.write(buf, 0, count);
        os.flush();
        // The output stream is closed here, so the caller must not write to it afterwards; the
        // input stream is left open.
        os.close();
    }

    public static boolean isExternalStorageMounted()
    {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getExternalDirectory(String name, String fileName)
    {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + name;
        File f = new File(path);
        // Only the directory and its parents are created; the returned path may name a file that
        // does not exist yet.
        if (!f.exists())
            f.mkdirs();
        if (fileName != null)
            path += File.separator + fileName;
        return path;
    }

    public static File createTempFile(Context context, String extension)
    {
        File file = null;
        try {
            String fileName = System.currentTimeMillis()+extension;
            // The timestamp-plus-extension string is only the prefix; createTempFile adds its own
            // unique part and, with a null suffix, ".tmp".
            file = File.createTempFile(fileName, null, context.getCacheDir());
        } catch (IOException e) {
        }
        // Stays null when createTempFile threw an IOException.
        return file;
    }
}

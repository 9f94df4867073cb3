/*
 * Network helpers that open the system wireless or Wi-Fi settings screen and check for an active
 * network. They also download a URL over HttpURLConnection into a file, either a given one or a
 * temp file in the cache directory. downloadToTempFile combines FileUtils.createTempFile with
 * downloadUrl and deletes the file when the download fails.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.melmetro.android.game.yopuzzleLemurs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils
{
    public static void openWirelessSettings(Context context)
    {
        try {
            Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(i);
        } catch (Exception ignore) {
            // Falls back to the Wi-Fi settings screen when the wireless screen can't be started,
            // and to a toast when neither can.
            try {
                Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context, R.string.no_network_activity,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Checks only that some network is reported as active, not that it is connected or reaches
        // any host.
        return activeNetworkInfo != null;
    }

    public static File downloadToTempFile(Context context, String urlString, String extension)
    {
        File outFile = FileUtils.createTempFile(context, ".jpg");
        // A failed download removes the partly written file, and null is returned.
        if (!downloadUrl(urlString, outFile))
        {
            outFile.delete();
            outFile = null;
        }
        return outFile;
    }

    public static boolean downloadUrl(String urlString, File outFile)
    {
        boolean success = false;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // 15-second limits on connecting and on each read make a stalled server end in an
            // exception rather than a hang.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            // try-with-resources closes both streams, and the finally disconnects, whether the
            // copy succeeds or not.
            try (InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[1024];
                int count;
                // Copies until read stops returning data; -1 at end of stream ends the loop.
                while ((count = is.read(buffer)) > 0)
                    fos.write(buffer, 0, count);
                fos.flush();
            } finally {
                conn.disconnect();
            }
            // Reached only when the whole body was copied; an HTTP error status makes
            // getInputStream throw, so false is returned.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}

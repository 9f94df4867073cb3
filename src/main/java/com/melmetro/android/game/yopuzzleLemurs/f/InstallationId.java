/*
 * Keeps one random UUID per installation. It is cached in a static field and stored URL-encoded in
 * three places: the default shared preferences, a file in internal storage and a file in a folder
 * on external storage. getInstallationId tries these sources in that order, copies an id found in
 * a file back to prefs, and fills in missing files when prefs had the id. A new UUID is created
 * only when no source holds one. The method is synchronized, so concurrent first calls settle on
 * one id.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melmetro.android.game.yopuzzleLemurs.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId
{
    /**
     * Once set, later calls return it directly without touching storage, for the life of the
     * process.
     */
    private static String installationId = null;

    public synchronized static String getInstallationId(Context context)
    {
        if (installationId != null)
        {
            return installationId;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        installationId = readPrefsId(prefs);
        if (installationId != null)
        {
            // found in prefs: also save it to the internal and external files if missing
            saveInternalFileId(context, installationId);
            // getExternalDirectory, reached through externalIdFile, also creates the external
            // folder when it is missing.
            saveExternalFileId(installationId);
            return installationId;
        }

        // Only prefs receive an id found in a file; the other file is left as it is.
        installationId = readInternalFileId(context);
        if (installationId != null)
        {
            // found in the internal file: copy it to the prefs
            savePrefsId(prefs, installationId);
            return installationId;
        }

        installationId = readExternalFileId();
        if (installationId != null)
        {
            // found in the external file: copy it to the prefs
            savePrefsId(prefs, installationId);
            return installationId;
        }

        // none found: clear the stored files and assign a new id saved in prefs
        deleteStoredIds(context);

        // The new id goes only to prefs; the files get it on a later process start, when the prefs
        // branch runs.
        installationId = UUID.randomUUID().toString();
        savePrefsId(prefs, installationId);
        return installationId;
    }
    
    /**
     * Files that exist but failed to read would otherwise stay in place, because the save methods
     * write only absent files.
     */
    private static void deleteStoredIds(Context context)
    {
        File f = internalIdFile(context);
        f.delete();
        f = externalIdFile();
        f.delete();
    }

    private static String readPrefsId(SharedPreferences prefs)
    {
        // A missing ".installation" key gives null, which sends the lookup on to the files.
        String storedId = prefs.getString(".installation", null);
        if (storedId != null)
        {
            storedId = UrlUtils.decode(storedId);
        }
        return storedId;
    }

    private static String readInternalFileId(Context context)
    {
        File f = internalIdFile(context);
        return readIdFile(f);
    }

    private static String readExternalFileId()
    {
        File f = externalIdFile();
        return readIdFile(f);
    }

    private static String readIdFile(File f)
    {
        String idString = null;
        idString = readFileText(f);
        if (idString != null)
        {
            // File content is decoded like the prefs value, since all three stores hold the
            // encoded form.
            return UrlUtils.decode(idString);
        }
        return idString;
    }

    private static void savePrefsId(SharedPreferences prefs, String id)
    {
        id = UrlUtils.encode(id);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(".installation", id);
        // commit writes synchronously, so the id is stored before getInstallationId returns.
        editor.commit();
    }

    private static void saveInternalFileId(Context context, String id)
    {
        id = UrlUtils.encode(id);
        File f = internalIdFile(context);
        // An existing file is never overwritten, even if it holds a different id.
        if (!f.exists())
            writeFileText(f, id);
    }

    private static void saveExternalFileId(String id)
    {
        id = UrlUtils.encode(id);
        File f = externalIdFile();
        if (!f.exists())
            writeFileText(f, id);
    }

    private static File internalIdFile(Context context)
    {
        File f = new File(context.getFilesDir(), ".installation");
        return f;
    }
    
    private static File externalIdFile()
    {
        // The path is the external storage root, the YoPuzzle2 folder and ".installation";
        // building it also creates the folder.
        String path = FileUtils.getExternalDirectory("YoPuzzle2/", ".installation");
        File f = new File(path);
        return f;
    }

    private static String readFileText(File f)
    {
        String result = null;
        try
        {
            RandomAccessFile file = new RandomAccessFile(f, "r");
            // The whole file is read into one buffer sized from its length; any failure, including
            // a missing file, yields null.
            byte[] data = new byte[(int)file.length()];
            file.readFully(data);
            file.close();
            // Bytes are decoded with the platform default charset, the same one getBytes uses in
            // writeFileText.
            result = new String(data);
            return result;
        }
        catch (Exception ignore)
        {
        }
        return result;
    }
    
    private static boolean writeFileText(File f, String text)
    {
        boolean success = false;
        try
        {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(text.getBytes());
            fos.close();
            success = true;
        }
        catch (Exception ignore)
        {
        }
        // false after any exception; the save methods ignore the result.
        return success;
    }
}

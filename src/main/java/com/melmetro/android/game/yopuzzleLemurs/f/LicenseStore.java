/*
 * Persists two values, a last-verified time and a startup count, as a small JSON object. The
 * object is AES/CBC encrypted, Base64 encoded and written to the private file ".license". The
 * constructor loads the file at once. The getters and setters touch only the in-memory fields, and
 * nothing reaches disk until save is called.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class LicenseStore
{
    /**
     * Fixed 16-byte IV shared by encrypt and decrypt; both must use the same bytes for a saved
     * file to read back.
     */
    private static final byte[] iv = {66,14,11,-80,32,101,-47,71,110,-11,10,-29,70,65,-13,74};
    // AES-128 key
    public static final byte[] key = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    private Context context;
    /**
     * Stays 0 until a saved value is loaded; its unit is whatever the caller passes to
     * setLastVerified.
     */
    private long lastVerified = 0;
    private int startupCount = 0;

    public LicenseStore(Context context)
    {
        this.context = context;
        load();
    }

    public long getLastVerified()
    {
        return lastVerified;
    }

    public int getStartupCount()
    {
        return startupCount;
    }

    public void setLastVerified(long last)
    {
        this.lastVerified = last;
    }

    public void setStartupCount(int count)
    {
        this.startupCount = count;
    }

    public void save()
    {
        JSONObject o = new JSONObject();
        try {
            o.put("last_verified", lastVerified);
            o.put("startup_count", startupCount);
            String sensitiveToken = encrypt(o.toString());
            // MODE_PRIVATE replaces any earlier contents of ".license" with the new token.
            FileOutputStream ofs = context.openFileOutput(".license", Context.MODE_PRIVATE);
            ofs.write(sensitiveToken.getBytes());
        } catch (Exception ignored) {
        }
    }

    private void load()
    {
        InputStream ofs;
        try {
            ofs = context.openFileInput(".license");
            byte[] buf = new byte[1024];
            int count;
            ByteArrayBuffer ba = new ByteArrayBuffer(1024);
            // The whole file is gathered in 1 KB chunks into a growable buffer before it is
            // decoded as UTF-8 text.
            while ((count = ofs.read(buf)) != -1)
                ba.append(buf, 0, count);
            String sensitiveToken = new String(ba.toByteArray(), "utf-8");
            ofs.close();
            String token = decrypt(sensitiveToken);
            JSONObject o = new JSONObject(token);
            // Fields are assigned one at a time, so a token with last_verified but no
            // startup_count still updates lastVerified before the exception.
            lastVerified = o.getLong("last_verified");
            startupCount = o.getInt("startup_count");
        } catch (Exception e) {
            // a missing or unreadable file keeps the defaults
        }
    }

    private String encrypt(String token)
    {
        String encryptedBase64 = null;
        try {
            byte[] bytes = token.getBytes("utf-8");
            // PKCS5 padding rounds the UTF-8 bytes up to whole 16-byte blocks; e.g. a 40-byte JSON
            // string becomes 48 bytes before Base64.
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encryptedBytes = c.doFinal(bytes);
            encryptedBase64 = Base64Encoder.encode(encryptedBytes);
        } catch (Exception e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return encryptedBase64;
    }

    /**
     * Reverses encrypt: Base64 to bytes, then AES/CBC with the same key and IV; corrupted input or
     * bad padding makes doFinal throw, and null is returned.
     */
    private String decrypt(String encryptedBase64)
    {
        String token = null;
        try {
            byte[] encryptedBytes = Base64Encoder.decode(encryptedBase64);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] bytes = c.doFinal(encryptedBytes);
            token = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
}

/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as 32 lowercase hex
 * characters.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5
{
    public static String md5(String in)
    {
        String md5 = null;
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(in.getBytes());
            BigInteger bigInt = new BigInteger(1, digest.digest());
            md5 = bigInt.toString(16);
            // BigInteger drops leading zero digits, so a digest starting 0x0a prints as 31
            // characters; zeros are added back up to 32.
            while(md5.length() < 32 ) {
                md5 = "0"+md5;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // null only when the MD5 algorithm is unavailable.
        return md5;
    }
}

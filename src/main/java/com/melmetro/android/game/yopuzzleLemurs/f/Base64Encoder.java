/*
 * Wraps the basic encoder and decoder of java.util.Base64 as static helpers, so callers pass bytes
 * or text without making instances.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import java.util.Base64;

/**
 * Standard Base64 without line breaks. decode throws IllegalArgumentException on bad input.
 */
public class Base64Encoder
{
    public static String encode(byte[] data)
    {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text)
    {
        return Base64.getDecoder().decode(text);
    }
}

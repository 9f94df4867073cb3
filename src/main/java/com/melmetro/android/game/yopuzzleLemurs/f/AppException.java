/*
 * Checked exception with an optional detail message, built by passing it to the matching Exception
 * constructor.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

public class AppException extends Exception
{

    public AppException()
    {
        super();
    }

    public AppException(String detailMessage)
    {
        super(detailMessage);
    }
}

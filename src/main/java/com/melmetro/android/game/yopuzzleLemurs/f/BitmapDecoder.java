/*
 * Decodes an image file into a bitmap reduced toward a requested size. A bounds-only decode reads
 * the dimensions, and calculateInSampleSize turns them into a subsampling factor. A second decode
 * applies that factor, and an optional last step scales the result to the exact size.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder
{
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Images already within the requested size keep factor 1, so no subsampling happens.
        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the smaller of the two rounded ratios so that neither side shrinks far below
            // the request; e.g. 4000x3000 with a 1000x1000 request gives a height ratio of 3 and a
            // width ratio of 4, so 3, for about 1333x1000.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String path,
            boolean resize, int reqWidth, int reqHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;
        // -1 means the bounds pass could not read the file as an image, so null is returned before
        // the full decode is tried.
        if (width == -1 || height == -1)
            return null;

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // scale exactly to the requested size
        if (bitmap != null && resize)
        {
            Bitmap temp = bitmap;
            // Stretches to exactly reqWidth x reqHeight, so the source aspect ratio is not kept.
            bitmap = Bitmap.createScaledBitmap(temp, reqWidth, reqHeight, true);
            // Already of that size, the decoded bitmap itself comes back and is kept.
            if (bitmap != temp)
                temp.recycle();
        }
        return bitmap;
    }
}

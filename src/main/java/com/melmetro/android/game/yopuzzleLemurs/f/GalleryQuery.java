/*
 * Reads the external image MediaStore through a ContentResolver. queryBuckets lists the image
 * folders (buckets), and queryImagePaths returns the file paths of images in one bucket,
 * optionally one page of them. queryFirstImagePath uses queryImagePaths to fetch a single path by
 * 1-based position. Each method returns null when the resolver gives no cursor and an empty list
 * when nothing matches, and it closes every cursor it gets.
 */
package com.melmetro.android.game.yopuzzleLemurs.f;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.melmetro.android.game.yopuzzleLemurs.PuzzleInfo;

import java.util.ArrayList;
import java.util.Locale;

public class GalleryQuery
{
    public static ArrayList queryBuckets(ContentResolver resolver)
    {
        ArrayList buckets = null;

        // "distinct" is prepended to the first column name so that the generated SQL yields each
        // bucket once rather than once per image.
        String[] projection = { "distinct bucket_id", "bucket_display_name" };
        Cursor cursor = resolver.query(
                Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null)
        {
            buckets = new ArrayList();
            if (cursor.getCount() == 0)
            {
                cursor.close();
            }
            else
            {
                if (cursor.moveToFirst())
                {
                    final int idColumn = cursor.getColumnIndex(Media.BUCKET_ID);
                    final int nameColumn = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
                    do {
                        String id = cursor.getString(idColumn);
                        String name = cursor.getString(nameColumn);
                        PuzzleInfo info = new PuzzleInfo();
                        // Each bucket becomes a PuzzleInfo with the bucket id in name and the
                        // display name in path.
                        info.name = id;
                        info.path = name;
                        buckets.add(info);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return buckets;
    }

    public static String queryFirstImagePath(ContentResolver resolver,
            String bucketId, int position)
    {
        String imagePath = null;
        // position is 1-based: position 1 becomes offset 0 with limit 1, i.e. the first row.
        ArrayList list = queryImagePaths(resolver, bucketId, position - 1, 1);
        if (list != null && list.size() != 0)
            imagePath = (String)list.get(0);
        return imagePath;
    }

    public static ArrayList queryImagePaths(ContentResolver resolver,
            String bucketId, int offset, int limit)
    {
        ArrayList paths = null;

        String[] projection = { Media.DATA, Media.BUCKET_DISPLAY_NAME };
        // The bucket id is bound as a selection argument rather than concatenated into the where
        // clause.
        String[] arguments = { bucketId };
        String sortOrder = null;
        // With a limit of 0 or less, no sort order is set and every image in the bucket is
        // returned.
        if (limit > 0)
        {
            // The paging clause rides on the sort order string; e.g. offset 4 and limit 1 give
            // "bucket_id limit 4,1", which takes the fifth row.
            sortOrder = String.format(Locale.US, "%s limit %d,%d",
                    Media.BUCKET_ID, offset, limit);
        }
        Cursor cursor = resolver.query(
                Media.EXTERNAL_CONTENT_URI,
                projection, Media.BUCKET_ID + "=?", arguments,
                sortOrder);
        if (cursor != null)
        {
            paths = new ArrayList();
            if (cursor.moveToFirst())
            {
                final int dataColumn = cursor.getColumnIndex(Media.DATA);
                do {
                    String path = cursor.getString(dataColumn);
                    paths.add(path);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return paths;
    }
}

/*
 * Supplies Gallery thumbnails from an array of image resource ids. Each call builds a new
 * ImageView at the current thumbnail size, stretched with FIT_XY over a shared background
 * drawable. An optional header view takes position 0 and shifts every image back by one. Sizes are
 * given unscaled and multiplied by the display's scaled density.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageGalleryAdapter extends BaseAdapter
{
	private int thumbWidth;
	private int thumbHeight;
	final int[] imageIds;
	private Context context;
	private float density;
	private ImageView.ScaleType scaleType; 
	private TextView headerView;
	
	public ImageGalleryAdapter(Context c, int[] ids)
	{
		context = c;
		
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);        
        density = metrics.scaledDensity;
		
		// The ids are copied element by element, so later changes to the caller's array do not
		// reach the adapter.
		imageIds = new int[ids.length];
		for (int i = 0, count = ids.length; i < count; i++)
		{
			imageIds[i] = ids[i];
		}
		// The default thumbnail is 64 by 96 before scaling. At a scaled density of 2 it is 128 by
		// 192 pixels.
		thumbWidth = (int)(64 * density);
		thumbHeight = (int)(96 * density);
		scaleType = ImageView.ScaleType.FIT_XY;
		
	}
	
	public void setThumbSize(int width, int height)
	{
		thumbWidth = (int)(width * density);
		thumbHeight = (int)(height * density);
	}
	
	@Override
	public int getCount()
	{
		int count = imageIds.length;
		return headerView == null ? count : count + 1;
	}

	@Override
	public Object getItem(int position)
	{
		// Both the item and its id are simply the position, header included.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (headerView != null)
		{
			// Note that if present, we position the header at index 0. 
			if (position == 0)
			{
				return headerView;
			}
			// With a header present, position 1 maps to imageIds[0].
			position--;
		}
		
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(imageIds[position]);
		imageView.setLayoutParams(new Gallery.LayoutParams(thumbWidth, thumbHeight));
		imageView.setScaleType(scaleType);
		imageView.setBackgroundResource(R.drawable.gallery_background);
		return imageView;
	}	
}

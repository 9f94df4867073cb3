/*
 * Backs the search grid with thumbnail cells held as ResultImage items, plus one trailing
 * indeterminate progress cell while loading is set. Callers append with addImage and then notify,
 * since addImage does not call notifyDataSetChanged. The clear method recycles every bitmap before
 * emptying the list, and setLoading adds or removes the extra cell and refreshes the grid.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
    private ArrayList items;
    private Context context;
    private float density;
    private ProgressBar loadingView;
    private boolean loading;
    
	public ImageResultAdapter(Context context) {
		super();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList();
        this.context = context;
        WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.scaledDensity;
        this.loadingView = new ProgressBar(this.context);
        this.loadingView.setIndeterminate(true);
        this.loading = false;
	}

	@Override
	public int getCount() {
		// While loading, the count is one more than the items; e.g. 6 thumbnails give 7 cells,
		// with the progress cell last.
		return items.size() + (loading ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return (position >= items.size() ? null : items.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Positions past the list, such as the progress cell, report items.size() - 1. With 6
		// items, position 6 gives 5; with no items it gives -1.
		return (position >= items.size() ? items.size() - 1 : ((ResultImage)items.get(position)).id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v = null;
		// The extra row while loading shows the progress indicator.
		if (loading && position >= items.size())
			return loadingView;
		// Recycled views are reused only when they are ImageViews, since the progress bar can also
		// come back as convertView.
		if (convertView != null && convertView instanceof ImageView)
			v = (ImageView)convertView;
		else
			v = (ImageView)inflater.inflate(R.layout.image_searcher_item, null, false);
		if (v != null)
			v.setImageBitmap(((ResultImage)items.get(position)).bitmap);
		return v;
	}

    public void addImage(Bitmap bitmap, int id) {
    	ResultImage thumb = new ResultImage(this, bitmap, id);
    	items.add(thumb);
    }

    public void clear() {
    	Bitmap b = null;
    	for (Iterator it = items.iterator(); it.hasNext();) {
    		ResultImage image = (ResultImage)it.next();
    		b = image.bitmap;
    		if (b != null)
    			b.recycle();
    		image.bitmap = null;
    	}
    	items.clear();
    	notifyDataSetChanged();
    }
    
    public void setLoading(boolean value) {
    	loading = value;
    	notifyDataSetChanged();
    }
}

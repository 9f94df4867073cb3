/*
 * Grid adapter over GalleryItem objects that AlbumBrowser and its load tasks fill. Rows reuse
 * recycled views through a GalleryItemHolder stored as the view's tag. Back items (type 0) get a
 * fixed icon. Every other type gets its thumbnail through AlbumBrowser.loadImage, which reads the
 * cache or starts an async decode.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.R;

import java.util.ArrayList;

class GalleryAdapter extends BaseAdapter {
	
	final AlbumBrowser				owner;
	private ArrayList				items;
	private Context					context;
	private LayoutInflater			inflater;
	private Animation[]				animations = new Animation[4];

	public GalleryAdapter(AlbumBrowser owner, Context context) {
		
		this.owner = owner;
		this.context = context;
		this.inflater =  (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = new ArrayList();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	public void clearItems() {
		this.items.clear();
		// Notifies at once, so the grid drops the old rows before the next load fills the list.
		this.notifyDataSetChanged();
	}

	public void addGalleryItem(GalleryItem item) {
		// Does not notify; the loader tasks post NotifyAdapterTask once a whole batch is added.
		this.items.add(item);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		GalleryItem item = (GalleryItem)this.items.get(pos);
		
		GalleryItemHolder holder;

		if (convertView == null) {
			holder = new GalleryItemHolder(this);			
			convertView = inflater.inflate(R.layout.user_albums_item, null, false);

			holder.icon = (ImageView)convertView.findViewById(R.id.album_icon);
			holder.title= (TextView)convertView.findViewById(R.id.album_title);
			
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, so findViewById is not repeated on every bind.
			holder = (GalleryItemHolder)convertView.getTag();
		}
		
		if (item.type == 0) { // back item
			holder.icon.setImageResource(R.drawable.ico_back);
		} else {
			owner.loadImage(item.path, holder.icon);
		}

		holder.title.setText(item.title);
		return convertView;
		
	}

}

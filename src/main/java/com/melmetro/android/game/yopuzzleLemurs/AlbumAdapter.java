/*
 * Supplies the album list for a grid: three fixed entries built in the constructor, plus a search
 * entry that setSearchAlbumShown adds or removes. Each entry is an AlbumInfo with a decoded
 * thumbnail, title, subtitle, a negative id string and an index. getView inflates a row only when
 * no recycled row is given, keeps its child views in an AlbumViewHolder tag, and refills them from
 * the entry at the requested position.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

class AlbumAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds AlbumInfo objects; a position in this list is both the adapter position and the item
     * id.
     */
    private ArrayList albums;
    final AlbumChooser chooser;
    /**
     * Row backgrounds alternate between these two colors by position.
     */
    private int[] rowColors = {0xffebeff9, 0xfff5f8fc};

    /**
     * Insertion order fixes the grid order: id -1 at position 0, -2 at 1, -3 at 2.
     */
    public AlbumAdapter(AlbumChooser chooser, Context c) {
    	this.chooser = chooser;
        context = c;
        albums = new ArrayList();
        
        Resources res = context.getResources();
        
        AlbumInfo info;
        
        info = new AlbumInfo(chooser);
        info.thumbnail = BitmapFactory.decodeResource(res, R.drawable.int_icon);
        info.title = context.getString(R.string.text_album_int);
        info.subtitle = context.getString(R.string.discr_album_int);
        info.albumId = "-1";
        info.index = 100;
        albums.add(info);
        
        info = new AlbumInfo(chooser);
        info.thumbnail = BitmapFactory.decodeResource(res, R.drawable.favorites);
        info.title = context.getString(R.string.text_album_favorites);
        info.subtitle = context.getString(R.string.discr_album_favorites);
        info.albumId = "-2";
        info.index = 100;
        albums.add(info);        

        info = new AlbumInfo(chooser);
        info.thumbnail = BitmapFactory.decodeResource(res, R.drawable.ext_icon);
        info.title = context.getString(R.string.text_album_ext);
        info.subtitle = context.getString(R.string.discr_album_ext);
        info.albumId = "-3";
        info.index = 1;
        albums.add(info);        
    }

    public int getCount() {
        return albums.size();
    }

    public Object getItem(int position) {
        return albums.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    // Adds or removes the search result album (id -4)
    public void setSearchAlbumShown(boolean shown) {
        // Showing twice changes nothing: the scan finds the existing -4 entry and skips the add,
        // so at most one search entry exists.
        if (shown) {
            Resources res = context.getResources();
            AlbumInfo info = null;
            // Ids are stored as strings and parsed for the comparison; every id this class assigns
            // is a numeric string.
            for (Iterator iter = albums.iterator(); iter.hasNext();) {
                AlbumInfo current = (AlbumInfo)iter.next();
                if (Integer.parseInt(current.albumId) == -4) {
                    info = current;
                    break;
                }
            }
            if (info == null) {
                info = new AlbumInfo(chooser);
                info.thumbnail = BitmapFactory.decodeResource(res, R.drawable.search_gallery);
                info.title = context.getString(R.string.text_album_search);
                info.subtitle = context.getString(R.string.discr_album_search);
                info.albumId = "-4";
                info.index = 1;
                // Appended last, so the search entry follows the three fixed ones at position 3.
                albums.add(info);
            }
        } else {
            AlbumInfo searchInfo = null;
            for (Iterator iter = albums.iterator(); iter.hasNext();) {
                AlbumInfo current = (AlbumInfo)iter.next();
                if (Integer.parseInt(current.albumId) == -4) {
                    searchInfo = current;
                    break;
                }
            }
            // If no search entry exists, searchInfo stays null and remove finds no match, so the
            // list is unchanged.
            albums.remove(searchInfo);
        }
        
        // Runs on both paths so the grid redraws with the new count.
        notifyDataSetChanged(); 
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	AlbumViewHolder holder;
    	AlbumInfo info = (AlbumInfo)albums.get(position);
    	// A null convertView means there is no recycled row, so one is inflated and its views
    	// cached in the tag; otherwise the cached holder is reused.
    	if (convertView == null) {
    		holder = new AlbumViewHolder(this);
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =  li.inflate(R.layout.grid_local_album, null, false);
            holder.icon = (ImageView)convertView.findViewById(R.id.album_icon);
            holder.title = (TextView)convertView.findViewById(R.id.album_title);
            holder.discr = (TextView)convertView.findViewById(R.id.album_discr);
            convertView.setTag(holder);
    	} else {
    		holder = (AlbumViewHolder)convertView.getTag();
    	}
    	
    	holder.icon.setImageBitmap(info.thumbnail);
    	holder.title.setText(info.title);
    	holder.discr.setText(info.subtitle);
    	// Example: position 3 gives 3 % 2 = 1, the second color; even positions take the first.
    	convertView.setBackgroundColor(rowColors[position % rowColors.length]);
        return convertView;
    }
}

/*
 * Opens the tapped grid cell's search result through the controller, by the id stored on its
 * adapter item.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final ImageSearchController controller;
    GridItemClickListener(ImageSearchController owner) {
    	controller = owner;
    }
    
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ResultImage r = (ResultImage)controller.adapter.getItem(position);
		// The loading cell returns a null item, so tapping it does nothing.
		if (r == null) return;
		int resultIndex = r.id;
		controller.openResult(resultIndex);
	}

}

/*
 * Routes clicks to the controller's search by view id, so only the search button starts a search.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ImageSearchController controller;
    SearchClickListener(ImageSearchController owner) { controller = owner; }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search_image:
			controller.onSearchClicked();
			break;
		}
	}
}

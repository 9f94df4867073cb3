package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.melmetro.android.game.yopuzzleLemurs.f.NetworkUtils;
import com.melmetro.android.game.yopuzzleLemurs.album.AlbumSource;

class GameItemClickListener implements AdapterView.OnItemClickListener {

	final SavedGamesPanel panel;

	GameItemClickListener(SavedGamesPanel panel) {
		this.panel = panel;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Get the GameEntry associated with the table row.
		Adapter adapter = parent.getAdapter();
		GameEntry game = (GameEntry) adapter.getItem(position);

		// Only online albums (source 2) check the network. Other sources load straight away.
		if (game.save.album.source == 2) {

			boolean isOnline = NetworkUtils.isNetworkAvailable(panel.context);
			AlbumSource album = AlbumSource.create(panel.context, game.save.album);
			boolean allCached = album.isFullyLoaded();

			// The offline dialog appears only when there is no network and the album is not fully
			// cached. Being online or fully cached is enough to load.
			if (!isOnline && !allCached) {
				panel.showOfflineDialog(game);
				return;
			}
		}

		// Load the selected game
		panel.sendMessage(game.save.filePath, 21);
	}

}

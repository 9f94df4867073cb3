package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.melmetro.android.game.yopuzzleLemurs.DialogBuilder;
import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.album.AlbumSource;

/**
 * Saved games screen: a grid of saved games, each with a thumbnail and a description, plus a main
 * menu button and a context menu per item.
 */
public class SavedGamesPanel {

	Context context;
	Handler handler;

	View rootView;

	/**
	 * The grid view that holds the savedgame previews.
	 */
	private GridView gridView;

	/**
	 * The adapter for the grid view.
	 */
	GameListAdapter adapter;

	/**
	 * Initialize the Saved Games page.
	 * 
	 * @param context
	 *            The activity context
	 * @param rootView
	 *            The root view of the content view
	 * @param handler
	 *            The message handler
	 */
	public SavedGamesPanel(Context context, View rootView, Handler handler) {

		this.context = context;
		this.handler = handler;

		this.rootView = rootView;

		// Set up the main menu button
		Button button = (Button) this.rootView.findViewById(R.id.BtnMainMenu);
		// The layout must contain this button and the grid below; unlike GameMenu, there is no
		// null check.
		button.setOnClickListener(new MainMenuClickListener(this));

		// The saved game list holding the thumbnail and game saved description.
		gridView = (GridView) this.rootView.findViewById(R.id.gridview_saved_games);
		adapter = new GameListAdapter(this, this.context);
		gridView.setAdapter(adapter);

		// Restore the saved game that is clicked.
		gridView.setOnItemClickListener(new GameItemClickListener(this));

		// The context menu handler
		gridView.setOnCreateContextMenuListener(new ContextMenuCreator(this));
	}

	/**
	 * Package-private because GameItemClickListener calls it. The listener acts on the button
	 * value passed to it.
	 */
	void showOfflineDialog(GameEntry game) {

		DialogBuilder builder = new DialogBuilder(context);

		builder.setTitle(context.getString(R.string.app_name)).setMessage(context.getString(R.string.dlg_offline_msg))
				.setCancelable(false);

		builder.setPositiveButton(R.string.btn_continue);
		builder.setNegativeButton(R.string.btn_net_settings);

		builder.setCloseButtonVisible(true);
		builder.setButtonListener(new OfflineDialogListener(this, game));

		builder.createDialog(false).show();
	}

	/**
	 * Nothing is deleted here; DeleteDialogListener removes the entry only on confirmation.
	 */
	private void showDeleteDialog(GameEntry game) {

		DialogBuilder builder = new DialogBuilder(context);
		builder.setTitle(context.getString(R.string.app_name)).setMessage(context.getString(R.string.dlg_delete_msg))
				.setCancelable(false);

		builder.setPositiveButton(android.R.string.yes);
		builder.setNegativeButton(android.R.string.no);

		builder.setButtonListener(new DeleteDialogListener(this, game));

		builder.createDialog(false).show();

	}

	/**
	 * Show the saved game detail dialog.
	 */
	private void showDetailDialog(GameEntry game) {

		AlbumSource album = AlbumSource.create(context, game.save.album);
		int cached = album.getLoadedCount();
		int totalImage = album.getLevelCount();

		String totalLabel = context.getString(R.string.text_total);
		int totalScore = game.save.totalScore;
		String timeLabel = context.getString(R.string.text_time);
		int totalTime = game.save.totalTime;

		String levelLabel = context.getString(R.string.text_level);
		int level = game.save.currentLevel;
		String cacheLabel = context.getString(R.string.text_cache);

		// Prefixes are joined to the values with no separator. With level 3, 12 images loaded and
		// 20 levels, the last lines read level "3 / 20" and cache "12 / 20".
		String msg = totalLabel + totalScore + "\n" + timeLabel + totalTime + "\n" + levelLabel + level + " / " + totalImage
				+ "\n" + cacheLabel + cached + " / " + totalImage;

		DialogBuilder builder = new DialogBuilder(context);

		builder.setTitle(context.getString(R.string.app_name)).setMessage(msg).setCancelable(true);
		builder.setCloseButtonVisible(true);

		builder.createDialog(false).show();
	}

	/**
	 * Item ids 0 and 1 are the ones ContextMenuCreator adds. Returning false leaves other ids to
	 * normal menu handling.
	 */
	public boolean handleContextItem(MenuItem item) {
		// Get the menu item info associated with the menu item.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		ListAdapter adapter = gridView.getAdapter();
		// info.position indexes the same adapter the grid shows.
		GameEntry game = (GameEntry) adapter.getItem(info.position);

		switch (item.getItemId()) {

			case 0:
				showDetailDialog(game);
				return true;

			case 1:
				showDeleteDialog(game);
				return true;
		}

		return false;
	}

	/**
	 * Common entry to send a message to the handler.
	 * 
	 * @param obj
	 *            The data object
	 * @param what
	 *            The message type
	 */
	final void sendMessage(Object obj, int what) {

		// The handler receives the file path or other data in obj and the code in what.
		Message message = new Message();
		message.obj = obj;
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * Reload the list adapter on informing that the list data has been changed.
	 */
	public void refresh() {

		// reload clears the list itself, so this first clear has no extra effect.
		// notifyDataSetChanged then redraws the grid.
		adapter.clear();
		adapter.reload();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clear the list adapter.
	 */
	public void clearAdapter() {

		// The null check allows calls at any time.
		if (adapter != null)
			adapter.clear();
	}

}

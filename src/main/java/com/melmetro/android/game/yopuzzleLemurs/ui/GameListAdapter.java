/*
 * Lists saved games for the saved-games grid. reload() scans the app's files directory for ".yo"
 * files, keeps each one that SavedGame can load, builds its text description and decodes its
 * thumbnail, turning landscape images upright. getView binds those entries to rows, reusing rows
 * through a ViewHolder tag. The list owns the thumbnail bitmaps and recycles them in clear(),
 * which reload() calls first. After reload() or removeItem() the caller must call
 * notifyDataSetChanged, as SavedGamesPanel.refresh and DeleteDialogListener do.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.R;
import com.melmetro.android.game.yopuzzleLemurs.SavedGame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Array adapter for collecting the saved game items and showing it as a list.
 */
class GameListAdapter extends BaseAdapter {

	final SavedGamesPanel owner;

	/**
	 * Row backgrounds alternate by position: with two colors, position 3 gives 3 % 2 = 1, the
	 * paler 0x60FFFFFF.
	 */
	private int[] rowColors = new int[] { 0x80FFFFFF, 0x60FFFFFF };

	/**
	 * Raw list whose elements are all GameEntry objects, so every read casts.
	 */
	private ArrayList items;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Create an adapter based on a list of game entry.
	 * 
	 * @param context
	 *            The application context.
	 */
	public GameListAdapter(SavedGamesPanel owner, Context context) {

		super();

		this.owner = owner;

		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		items = new ArrayList();
	}

	/**
	 * Clear all the items in the list.
	 */
	public void clear() {

		int total = items.size();
		for (int i = 0; i < total; i++) {

			GameEntry game = (GameEntry) items.get(i);

			// Recycled bitmaps cannot be drawn again, so clear() must be followed by a reload and
			// a data-set-changed notice before the grid redraws.
			if (game.thumbnail != null)
				game.thumbnail.recycle();
		}

		items.clear();
	}

	/**
	 * A null directory, or File.list returning null for a failed listing, adds nothing; a file
	 * whose SavedGame.load returns false is skipped.
	 */
	private void scanDirectory(ArrayList entryList, File path) {

		if (path != null) {

			// Make only those saved game files selected
			SaveFileFilter filter = new SaveFileFilter(this);
			String[] names = path.list(filter);
			if (names != null) {

				String parentAbsPath = path.getAbsolutePath();

				for (String fileName : names) {

					String absPath = parentAbsPath + File.separator + fileName;
					SavedGame save = new SavedGame(context);
					if (save.load(absPath)) {

						GameEntry game = new GameEntry(owner);
						game.save = save;

						entryList.add(game);
					}
				}
			}
		}
	}

	/**
	 * Reload all the saved games into the list.
	 */
	public void reload() {

		// Reset the list data as empty.
		clear();

		// Scan all the saved games in the application directory.
		File filesDir = context.getFilesDir();
		scanDirectory(items, filesDir);

		// Define the saved game details to show.
		Resources res = context.getResources();

		String[] gameNames = res.getStringArray(R.array.game_type);
		String[] gameModes = res.getStringArray(R.array.game_mode);

		String gameLabel = res.getString(R.string.text_game);
		String themeLabel = res.getString(R.string.text_theme);
		String levelLabel = res.getString(R.string.text_level);
		String modeLabel = res.getString(R.string.text_mode);

		for (Object obj : items) {

			GameEntry game = (GameEntry) obj;

			SavedGame save = game.save;

			// save.game is 1-based and gameMode 0-based: game 1 with mode 0 reads gameNames[0] and
			// gameModes[0]; an index outside the arrays throws.
			String gameName = gameNames[save.game - 1];
			String modeName = gameModes[save.gameMode];

			Time time = new Time();
			// timeStamp is in milliseconds; format3339(true) prints the date only, as YYYY-MM-DD.
			time.set(save.timeStamp);

			// Four lines of label and value: game, mode, album path, and level followed by two
			// spaces and the date.
			game.description = String.format("%s%s\n%s%s\n%s%s\n%s%d  %s", gameLabel, gameName, modeLabel, modeName,
					themeLabel, save.album.path, levelLabel, save.currentLevel, time.format3339(true));

			// Load the thumbnail of the saved game, rotated to portrait if needed
			FileInputStream stream;
			// If opening or reading the image fails, the trace is printed and the thumbnail stays
			// null, so the row shows no image.
			try {

				stream = new FileInputStream(game.save.getImageGlob());
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				if (bitmap != null) {

					int width = bitmap.getWidth();
					int height = bitmap.getHeight();

					// A 200x100 image becomes a 100x200 rotated copy, and the source is recycled
					// because only the copy is kept.
					if (width > height) {

						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						game.thumbnail = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
						bitmap.recycle();
					}
					else {
						game.thumbnail = bitmap;
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public int getCount() {

		int size = items.size();

		// Besides counting, this shows the empty-list text and the main-menu button only when
		// there are no entries.
		TextView textView = (TextView) owner.rootView.findViewById(R.id.text_view);
		textView.setVisibility(size > 0 ? View.GONE : View.VISIBLE);

		Button btn = (Button) owner.rootView.findViewById(R.id.BtnMainMenu);
		btn.setVisibility(size > 0 ? View.GONE : View.VISIBLE);

		return size;
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GameEntry entry = (GameEntry) items.get(position);

		ViewHolder holder = null;
		View rowView = null;

		// A new row is inflated and its child views cached in a tag, so a reused row skips
		// findViewById.
		if (convertView == null) {

			holder = new ViewHolder(this);

			rowView = inflater.inflate(R.layout.load_game_item, null, false);
			holder.thumbnailView = (ImageView) rowView.findViewById(R.id.album_icon);
			holder.titleView = (TextView) rowView.findViewById(R.id.album_title);

			rowView.setTag(holder);
		}
		else {

			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}

		holder.thumbnailView.setImageBitmap(entry.thumbnail);
		holder.titleView.setText(entry.description);

		int row = position % rowColors.length;
		rowView.setBackgroundColor(rowColors[row]);

		return rowView;
	}

	/**
	 * Remove a targeted item from the list.
	 */
	public void removeItem(GameEntry item) {

		// Matches by identity, since GameEntry keeps Object.equals; the thumbnail is not recycled
		// here.
		items.remove(item);
	}

}

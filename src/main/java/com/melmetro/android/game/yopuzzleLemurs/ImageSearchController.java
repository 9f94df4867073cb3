package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

/**
 * Wires the image search screen: the keyword field, the search button, the results grid and the
 * source that delivers results.
 */
public class ImageSearchController {

	// UI stuffs
	View rootView;
	private GridView gridView;
	private EditText keywordField;

	// Starting index of the next search request.
	public int startIndex = 0;

	// Shared placeholder image for unavailable thumbnails.
	final Bitmap emptyBitmap;

	// Handles the search button clicks.
	private View.OnClickListener searchClickListener = new SearchClickListener(this);

	// Receives updates from the search source.
	private SearchListener searchCallback = new SearchCallback(this);

	// Refreshes the grid; posted onto the UI thread.
	Runnable notifyRunnable = new NotifyDataRunnable(this);

	// Context used for resources, toasts and system services.
	Context context;

	// Receives the message for the selected image.
	private Handler handler;

	// Backs the grid view with thumbnail cells.
	ImageResultAdapter adapter;

	// Source that delivers the search results.
	PagedImageSource source;

	ImageSearchController(Context context, View searchLayoutRoot, Handler h) {
		super();
		this.context = context;
		handler = h;
		rootView = searchLayoutRoot;
		// Decoded once and shared by every result whose download fails.
		emptyBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.broken_img);
		gridView = (GridView)rootView.findViewById(R.id.grid_thumb);
		adapter = new ImageResultAdapter(this.context);
		gridView.setAdapter(adapter);
		source = new ImageSearchSource();
		source.setListener(searchCallback);
		gridView.setOnScrollListener(new GridScrollListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		Button button = (Button)rootView.findViewById(R.id.btn_search_image);
		button.setOnClickListener(searchClickListener);
		keywordField = (EditText)rootView.findViewById(R.id.ed_keyword);
		keywordField.setOnKeyListener(new KeywordKeyListener(this));
	}

	final void onSearchClicked() {
		startSearch(keywordField.getText().toString());
		InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(keywordField.getWindowToken(), 0);
	}

	/**
	 * The source is restarted and the grid emptied before the new query loads, so earlier results
	 * are not mixed in. Paging restarts at index 0.
	 */
	private void startSearch(String keywords) {
		source.stop();
		adapter.clear();
		adapter.setLoading(true);
		startIndex = 0;
		source.search(keywords);
	}

	/**
	 * Shows the loading row only while the source is not loading and loadPageOf accepts the given
	 * index.
	 */
	void requestPage(int lastRequested) {
		if (!source.isLoading() && source.loadPageOf(lastRequested))
			adapter.setLoading(true);
	}

	/**
	 * Sends the chosen result index, the adapter and the source to the UI handler as message 4,
	 * with score 0.
	 */
	final void openResult(int resultIndex) {
		String keywords = keywordField.getText().toString();

		// Hand the chosen result and the adapter over to the source.
		source.selectedIndex = resultIndex;
		source.gridAdapter = adapter;

		PuzzleInfo info = new PuzzleInfo("google", keywords, source.getUrlCount(), 4, source);
		SaveData saveData = new SaveData();
		saveData.puzzle = info;
		saveData.kind = 0;
		Message m = new Message();
		m.what = 4;
		m.obj = saveData;
		handler.sendMessage(m);
	}

	public void reset() {
		source.stop();
    	adapter.clear();
	}
}

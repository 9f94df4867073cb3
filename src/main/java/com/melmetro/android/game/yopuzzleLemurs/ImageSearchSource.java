package com.melmetro.android.game.yopuzzleLemurs;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSearchSource extends PagedImageSource {

	private volatile boolean 	stopRequested;
	String query;
	private Thread 		worker;
	boolean loading;
	private List urls;
	
	public ImageSearchSource() {
		listener	= null;
		query		= null;
		resultCount	= 0;
		rows		= 50;
		worker		= null;
		// Four results per page until parseCursor reads the real page size from the cursor.
		pageSize	= 4;
		nextPage	= 1;  // the page to load next time.
		pageCount	= 0;
		loading		= false;
		urls		= Collections.synchronizedList(new ArrayList());
	}
	
	@Override
	public void search(String query) {
		// Stops any running search before resetting state. stop() blocks until the old worker has
		// ended.
		if (worker != null) this.stop();
		
		this.query = query;
		nextPage  = 1;
		pageCount   = 0;
		urls.clear();
		worker = new Thread(new SearchTask(this));
		worker.start();
	}

	/**
	 * Stops the search and waits for the worker thread to end.
	 */
	@Override
	public void stop() {
		stopRequested = true;
		while ((worker != null) && worker.isAlive()) {
			stopRequested = true;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cleared only after the worker has ended, so the next search is not stopped at once.
		stopRequested = false;
	}
	
	
	final String buildSearchUrl(String query, int page) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://ajax.googleapis.com/ajax/services/search/images?v=1.0");
		builder.append("&q=");
		builder.append(Uri.encode(query));
		builder.append("&safe=active");
		builder.append("&rsz=large");
		builder.append("&imgsz=small%7Cmedium%7Clarge%7Cxlarge");
		builder.append("&as_filetype=jpg");
		// The offset is the page size times (page - 1). For example, with 8 per page, page 1
		// starts at 0 and page 3 starts at 16. A page of 0 or below adds no offset.
		if (page > 0) {
			builder.append("&start=");
			builder.append(pageSize * (page - 1));
		}
		return builder.toString();
	}
	
	JSONObject fetchJson(String urlString) {
		JSONObject json = null;
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			StringBuilder sb = new StringBuilder();
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
				String line;
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
			}
			json = new JSONObject(sb.toString());
			// Status 400 ends paging: the counts are fixed to the URLs collected so far, e.g. 20
			// URLs at 8 per page give 2 pages. Any status other than 200, or any exception, yields
			// null.
			int responseStatus = json.getInt("responseStatus");
			if (responseStatus == 400) {
				resultCount = urls.size();
				pageCount = resultCount/pageSize;
			}
			if (responseStatus != 200) {
				json = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Reads page size and page count from the first response. A null response changes nothing.
	 */
	void parseCursor(JSONObject json) {
		if (json == null)
			return;
		try {
			JSONObject responseData = json.getJSONObject("responseData");
			JSONObject cursor = responseData.getJSONObject("cursor");
			JSONArray pages = cursor.getJSONArray("pages");
			int labels[] = new int[3];
			for (int i = 0, length = pages.length(); i < length; i++) {
				JSONObject page = pages.getJSONObject(i);
				int label = page.getInt("label");
				if (label == 1 || label == 2) {
					// Only labels 1 and 2 are kept. A missing label leaves its offset at 0.
					labels[label] = Integer.parseInt(page.getString("start"));
				}
			}
			// Page size is the gap between the first two page offsets, e.g. 0 and 8 give 8; with
			// one page only it stays as it was. The result count is capped at 100, so 100 results
			// at 8 per page give 12 pages.
			if (labels[2] > labels[1])
				pageSize = labels[2] - labels[1];
			if (Long.parseLong(cursor.getString("estimatedResultCount")) > 100) {
				resultCount = 100;
			} else {
				resultCount = Integer.parseInt(cursor.getString("estimatedResultCount"));
			}
			pageCount = resultCount/pageSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds the result image URLs to the list and reports each one to the listener.
	 * @param json response object
	 */
	int parseResults(JSONObject json) {
		// Returns how many URLs this call added. A parse error keeps the ones added before it.
		int length = 0;
		if (json != null) {
			try {
				JSONObject responseData = json.getJSONObject("responseData");
				JSONArray results = responseData.getJSONArray("results");
				for (int i = 0, size = results.length(); i < size; i++) {
					JSONObject result = results.getJSONObject(i);
					String fileUrl  = result.getString("url");
					String thumbUrl = result.getString("tbUrl");
					urls.add(fileUrl);
					length++;
					if (listener != null) listener.onImageFound(thumbUrl, fileUrl, urls.size());
					fetchedCount++;
					// Checked after adding, so a stop request still keeps the current result.
					if (stopRequested) break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return length;
	}

	public boolean loadPage(int index) {
		// Before the cursor is read, pageCount is 0, so only index 0 or below passes.
		if (index > pageCount)
			return false;

		if (worker != null) this.stop();
		
		nextPage  = index;
		worker = new Thread(new SearchTask(this));
		worker.start();
		
		return true;
	}
	
	@Override
	public boolean isLoading() {
		// True while a page fetch is running.
		return loading;
	}

	@Override
	public String getUrl(int i) {
		return((i < urls.size())? (String)urls.get(i) : null);
	}
	
	@Override
	public int getUrlCount() {
		// The number of collected URLs, not the capped estimate held in resultCount.
		return urls.size();
	}
	
	@Override
	public boolean loadPageOf(int i) {
		// An index past the collected URLs loads the page holding it. For example, with 8 per
		// page, index 19 is in row 2, which is page 3.
		if (i >= urls.size()) {
			int row = i / pageSize; 
			if (row < pageCount) {
				int page = row + 1; // Starts at page 1 not 0.
				return loadPage(page);
			}
		}
		return false;
	} 

}

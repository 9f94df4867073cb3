/*
 * Adds helpers over GameDriver's app activity for reading the newest dialog and its confirm
 * message, taking the next started activity, and opening an album from the new-game grid. The
 * helpers read live views or Robolectric shadows, so tests call them after idle has run the posted
 * work.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleLemurs.board.GameDriver;

import org.robolectric.shadows.ShadowDialog;

/** GameDriver with the launcher's dialogs, the page's bridge and the album grid at hand. */
abstract class AppDriver extends GameDriver {

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String message() {
		return ((TextView) dialog().findViewById(R.id.confirm_dlg_message)).getText().toString();
	}

	Intent started() {
		// getNextStartedActivity removes the intent it returns, so each call gives the next
		// launch.
		return shadowOf(app).getNextStartedActivity();
	}

	/** New game, then the built-in grid's item: 0 built-in, 1 favorites, 2 device gallery, 3 search. */
	void album(int item) {
		click(R.id.BtnNewGame);
		GridView grid = (GridView) app.findViewById(R.id.gridview_default_albums);
		grid.performItemClick(grid, item, item);
		idle(100);
	}

	boolean shown(int id) {
		return app.findViewById(id).isShown();
	}

	/** Solves a free swap board: each piece is swapped into its cell. */
	void solveFreeSwap() throws Exception {
		swapAll(false);
		levelDone();
	}
}

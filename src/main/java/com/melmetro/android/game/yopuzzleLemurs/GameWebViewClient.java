package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GameWebViewClient extends WebViewClient {
    final AlbumChooser game;
    public GameWebViewClient(AlbumChooser game) {
        this.game = game;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This acts only while a load is running and still in state 0. Moving to state 2 stops
        // later page-finished events from repeating it.
        if (game.loading) {
            if (game.loadState == 0) {
                game.loadState = 2;
                game.stopLoading();
                game.switchView(false);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Unsupported-scheme errors are ignored. Any other error clears the current URL, sets
        // state 1 and goes back to the album grid.
        if(errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            game.currentUrl = null;
            game.loadState = 1;
            game.stopLoading();
            game.showAlbumGrid();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            // Lower-casing makes the prefix check case-insensitive; the link opens as written.
            String scheme = url.toLowerCase();
            if (scheme.startsWith("market://") || scheme.startsWith("amzn://")) {
                // If no activity handles the link, the exception is swallowed and returning false
                // lets the WebView load the URL itself.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    game.context.startActivity(intent);
                    return true;
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }
}

package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GameWebViewClient extends WebViewClient {
    final AlbumChooser chooser;
    public GameWebViewClient(AlbumChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This acts only while a load is running and still loading. Moving to STATE_ALBUM_OPEN stops
        // later page-finished events from repeating it.
        if (chooser.loading) {
            if (chooser.loadState == AlbumChooser.STATE_LOADING) {
                chooser.loadState = AlbumChooser.STATE_ALBUM_OPEN;
                chooser.stopLoading();
                chooser.switchView(false);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Unsupported-scheme errors are ignored. Any other error clears the current URL, sets
        // STATE_LOAD_FAILED and shows the load-failed page.
        if(errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            chooser.currentUrl = null;
            chooser.loadState = AlbumChooser.STATE_LOAD_FAILED;
            chooser.stopLoading();
            chooser.showLoadFailed();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            // Lower-casing makes the prefix check case-insensitive; the link opens as written.
            String lowerUrl = url.toLowerCase();
            if (lowerUrl.startsWith("market://") || lowerUrl.startsWith("amzn://")) {
                // If no activity handles the link, the exception is swallowed and returning false
                // lets the WebView load the URL itself.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    chooser.context.startActivity(intent);
                    return true;
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }
}

/*
 * Handles the dialog's more-games button: it dismisses the dialog, passes the games-list link
 * through UrlUtils.buildUrl with the builder's context, and opens the result with a view intent.
 */
package com.melmetro.android.game.yopuzzleLemurs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MoreGamesClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    final CustomDialog dialog;
    MoreGamesClickListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
            dialog.dismiss();
            String targetURL = "http://www.games.example/m/games/android/list";
            
            targetURL = UrlUtils.buildUrl(builder.context, targetURL);
            Uri url = Uri.parse(targetURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            builder.context.startActivity(intent);
    }
    
}

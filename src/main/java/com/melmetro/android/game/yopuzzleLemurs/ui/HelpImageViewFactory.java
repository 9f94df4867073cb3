/*
 * Supplies the ImageSwitcher's child views: transparent ImageViews that fill their frame and scale
 * each help frame to fit centred, keeping its aspect ratio.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class HelpImageViewFactory implements ViewSwitcher.ViewFactory{
	final HelpPanel panel;
	HelpImageViewFactory(HelpPanel panel){
		this.panel=panel;
	}
	public View makeView() {
        // HelpPanel assigns context before it calls setFactory, which needs the context here.
        ImageView view = new ImageView(panel.context);
        view.setBackgroundColor(0x00000000);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return view;
    }
}

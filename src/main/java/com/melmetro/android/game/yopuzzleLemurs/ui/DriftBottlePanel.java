/*
 * Builds a drift-bottle view that is inflated once, with a flipper that starts on child 0 and
 * moves to child 1 when a message is shown. createView must run before showMessage, since both
 * read the inflated view. Button clicks go to a DriftBottleClickListener, which reports back
 * through the shared handler.
 */
package com.melmetro.android.game.yopuzzleLemurs.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleLemurs.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriftBottlePanel {
	private View view;
	/**
	 * Matches an opening and closing tag pair with the same name, such as "<b>hi</b>". Without
	 * DOTALL the pair must sit on one line, and text like "a < b" does not match.
	 */
	private final Pattern htmlTagPattern = Pattern.compile("<([a-z][a-z0-9]*)\\b[^>]*>.*?</\\1>");
	private View.OnClickListener menuClickListener = new DriftBottleClickListener(this);
	Context context;
	Handler handler;

	public DriftBottlePanel(Context context, Handler handler ) {
		this.context = context;
		this.handler = handler;
	}

	public View getView(){
		return view;
	}
	
	public void showMessage( String message ) {
		TextView messageText = (TextView)view.findViewById(R.id.TextBottleMsg);
		Matcher matcher = htmlTagPattern.matcher(message);
		// Only text with such a tag pair is parsed as HTML and gets clickable links. Any other
		// text is set verbatim.
		if( matcher.find() ) {
			Spanned s = Html.fromHtml(message);
			messageText.setText(s);
			messageText.setMovementMethod(LinkMovementMethod.getInstance()); //support links.
		} else {
			messageText.setText(message);
		}
		ViewFlipper flipper = (ViewFlipper)view.findViewById(R.id.MasterFlipper);
		flipper.setDisplayedChild(1); //show drift bottle message		
	}
	
	public void createView(){
		if( view==null ){
			LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.drift_bottle, null, false);
		}
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		view.setClickable(true);
		
		ViewFlipper flipper = (ViewFlipper)view.findViewById(R.id.MasterFlipper);
		flipper.setDisplayedChild(0);
		
		Button btn = (Button)view.findViewById(R.id.BtnMainMenu);
		btn.setOnClickListener(menuClickListener);
	}
}

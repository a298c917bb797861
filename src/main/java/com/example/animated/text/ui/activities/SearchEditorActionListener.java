package com.example.animated.text.ui.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    private TextVideoMessengerSearchActivity activity;

    SearchEditorActionListener(TextVideoMessengerSearchActivity activity) {
	this.activity = activity;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
	// Action id 3 is EditorInfo.IME_ACTION_SEARCH and runs the search with the box text. Returning
	// false in both cases leaves the keyboard's default handling in place.
	if(actionId == 3) {
	    this.activity.showProgress(this.activity.searchBox.getText().toString());
	    return false;
	}
	return false;
    }
}

package com.example.animated.text.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    private TextVideoMessengerSearchActivity activity;

    SearchEditorActionListener(TextVideoMessengerSearchActivity activity) {
	this.activity = activity;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
	// The search action runs the search with the box text. Returning false in both cases leaves
	// the keyboard's default handling in place.
	if(actionId == EditorInfo.IME_ACTION_SEARCH) {
	    this.activity.showProgress(this.activity.searchBox.getText().toString());
	    return false;
	}
	return false;
    }
}

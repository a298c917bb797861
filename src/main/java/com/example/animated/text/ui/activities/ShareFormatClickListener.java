/*
 * Handles a tap on a share format choice. It first clears the finished-export notification, then
 * opens the exported file at path as a GIF or as a video, depending on format.
 */
package com.example.animated.text.ui.activities;

import android.view.View;

import com.example.animated.text.ui.notifications.NotificationHelper;

final class ShareFormatClickListener implements android.view.View.OnClickListener {

    private TextVideoMessengerShareActivity activity;
    private String format;
    private String path;

    ShareFormatClickListener(TextVideoMessengerShareActivity activity, String format, String path) {
	this.activity = activity;
	this.format = format;
	this.path = path;
    }

    public final void onClick(View view) {
	NotificationHelper.cancelNotification(this.activity, NotificationHelper.EXPORT_NOTIFICATION_ID);
	String type = this.format;
	// Each case value is paired with an equals check, so a matching hash alone never picks a
	// branch. Any format other than gif or mp4 does nothing beyond the cancel.
	switch(type.hashCode()) {
	    case 102340:
		if(type.equals("gif")) {
		    this.activity.showGif(this.path);
		    return;
		}
		break;
	    case 108273:
		if(type.equals("mp4")) {
		    this.activity.showVideo(this.path);
		    return;
		}
		break;
	}
    }
}

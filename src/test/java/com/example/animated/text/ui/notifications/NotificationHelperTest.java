/*
 * Checks the two export notifications. A progress notification is posted under its own id with a
 * bar out of 100; the finished notification uses another id, and the static exportResultAction,
 * set before each call, decides whether its tap views the file or opens a share chooser.
 */
package com.example.animated.text.ui.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The export notifications: progress as a percentage, then a finished one whose tap views or shares the file. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager manager =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * A content URI is enough here; nothing reads the file.
     */
    private final Uri file = Uri.parse("content://com.example.animated.text.files/exports/a.mp4");

    @Test
    public void progressThenFinishedWithViewOrShareAction() {
        NotificationHelper.showProgress(app, 40);
        Notification progress = manager.getNotification(NotificationHelper.EXPORT_PROGRESS_NOTIFICATION_ID);
        assertEquals(40, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // The progress is a percentage, with a fixed maximum of 100.
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        NotificationHelper.exportResultAction = NotificationHelper.RESULT_VIEW;
        NotificationHelper.showFinishedNotification(app, file, "video/mp4");
        Notification view = manager.getNotification(NotificationHelper.EXPORT_NOTIFICATION_ID);
        Intent open = shadowOf(view.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertEquals(file, open.getData());
        // The view intent carries the file both as its data and as a stream extra.
        assertEquals(file, open.getParcelableExtra(Intent.EXTRA_STREAM));
        // A maximum of 0 means the finished notification carries no progress bar.
        assertEquals(0, view.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // Auto-cancel makes a tap dismiss the notification.
        assertEquals(Notification.FLAG_AUTO_CANCEL, view.flags & Notification.FLAG_AUTO_CANCEL);

        // With the share setting, a second finished notification under the same id replaces the
        // first.
        NotificationHelper.exportResultAction = NotificationHelper.RESULT_SHARE;
        NotificationHelper.showFinishedNotification(app, file, "video/mp4");
        Notification share = manager.getNotification(NotificationHelper.EXPORT_NOTIFICATION_ID);
        assertEquals("Export finished. Tap to share.", share.extras.getString(Notification.EXTRA_TEXT));
        Intent chooser = shadowOf(share.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

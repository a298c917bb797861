package com.example.animated.text.ui.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.appphysique.animated.text.R;
import com.example.animated.text.AppUtils;
import com.example.animated.text.ui.activities.TextMainActivity;

/**
 * Class containing helper methods for notifications.
 */
public final class NotificationHelper {

    /**
     * One builder is created lazily and shared by every notification here. Settings made for one
     * notification stay on it for the next, until cancelNotification drops it.
     */
    private static NotificationCompat.Builder notificationBuilder;

    // IDs for notifications
    public static final int EXPORT_PROGRESS_NOTIFICATION_ID = 8529; // export progress
    public static final int EXPORT_NOTIFICATION_ID = 8220; // export finished notification

    // export result actions
    public static final int RESULT_VIEW = 0; // Action_View (ie view legend)
    public static final int RESULT_SHARE = 1; // Action_Share

    // the action to attach to the export result notification
    public static int exportResultAction;

    /**
     * Create a notification that reports the rendering progress.
     * @param context Context object for getting resources
     * @return the notification to report to user
     */
    public static Notification getNotification(Context context) {
        return createBuilder(context).build();
    }

    /**
     * Create and post a notification that reports the rendering progress.
     * @param context Context object for getting resources
     * @param progress percentage of progress, used as is.
     */
    public static void showProgress(Context context, int progress) {
        // Progress is passed unchanged next to the fixed 100, so it is expected to be a
        // percentage. For example, 40 means 40 of 100.
        postNotification(context, EXPORT_PROGRESS_NOTIFICATION_ID,
                createBuilder(context).setProgress(100, progress, false));
    }

    /**
     * Post a notification to the NotificationManager.
     * @param context Context object for getting resources
     * @param builder the prepared builder to post
     */
    private static void postNotification(Context context, int notifId, NotificationCompat.Builder builder) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier notification rather than adding a
        // new one.
        notificationManager.notify(notifId, builder.build());
    }

    /**
     * Display the export finished notification.
     * @param context Context object for getting resources
     * @param fileUri the URI of the finale file
     * @param mimeType the MIME type of the exported file
     */
    public static void showFinishedNotification(Context context, Uri fileUri, String mimeType) {
        PendingIntent contentIntent;
        NotificationCompat.Builder exportBuilder = createBuilder(context).setProgress(0, 0, false);
        exportBuilder.setAutoCancel(true);
        Resources res = context.getResources();
        String exportText = null;
        // This stays null for an unknown action or when building the intent fails. In that case
        // the notification keeps the builder's earlier tap action.
        contentIntent = null;
        switch (exportResultAction) {
            case RESULT_VIEW:
                exportText = res.getString(R.string.notif_export_finished_view);
                Intent intent = null;
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setDataAndType(fileUri, mimeType);
                    // The read flag covers the ClipData URI, so the receiving app can open the
                    // file. EXTRA_STREAM alone grants nothing.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setClipData(ClipData.newRawUri("legend", fileUri));
                    // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces
                    // its extras with this export's URI.
                    contentIntent = PendingIntent.getActivity(context, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception ex) {
                    Log.d("-----", "-----"+ex.getMessage());
                }
                break;
            case RESULT_SHARE:
                exportText = res.getString(R.string.notif_export_finished_share);
                try {
                    String sharePrompt = res.getString(R.string.share_legend);
                    Intent legendShareIntent = AppUtils.sendIntent(fileUri, mimeType);
                    // The chooser makes the system ask for a share target every time.
                    Intent wrapperIntent = Intent.createChooser(legendShareIntent, sharePrompt);
                    contentIntent = PendingIntent.getActivity(context, 0, wrapperIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception ex) {
                    Log.d("-----", "-----"+ex.getMessage());
                }
                break;
        }
        if (contentIntent != null) {
            exportBuilder.setContentIntent(contentIntent);
        }
        exportBuilder.setContentText(exportText);
        exportBuilder.setTicker(exportText);
        // This uses a different id from the progress notification, so posting here does not
        // replace it.
        postNotification(context, EXPORT_NOTIFICATION_ID, exportBuilder);
    }

    /**
     * Display a notification that informs the user that the rendering has failed.
     * @param context Context object for getting resources
     */
    public static void showFailedNotification(Context context) {
        String exportText = context.getResources().getString(R.string.notif_export_failed);
        NotificationCompat.Builder exportBuilder = createBuilder(context);
        exportBuilder.setContentText(exportText);
        exportBuilder.setProgress(0, 0, false);
        exportBuilder.setAutoCancel(true);
        exportBuilder.setTicker(exportText);
        postNotification(context, EXPORT_NOTIFICATION_ID, exportBuilder);
    }

    /**
     * Cancel the notification.
     * @param context Context object for getting resources
     */
    public static void cancelNotification(Context context, int notifId) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifId);
        // Dropping the builder makes the next notification start again from the default texts and
        // settings.
        notificationBuilder = null;
    }

    /**
     * Prepare a notification builder which will be used as a basis for the notifications displayed.
     * @param context Context object for getting resources
     * @return builder a NotificationCompat.Builder to use as a base for other notifications
     */
    private static NotificationCompat.Builder createBuilder(Context context) {
        // The builder is built only once. Its strings and color come from the context passed on
        // that first call.
        if (notificationBuilder == null) {
            Resources res = context.getResources();
            String title = res.getString(R.string.notif_export_title);
            String text = res.getString(R.string.notif_export_progress);
            NotificationCompat.Builder exportBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(title);
            exportBuilder.setSmallIcon(R.drawable.ic_stat_l);
            exportBuilder = exportBuilder
                    .setProgress(0, 0, true)
                    .setOngoing(false)
                    .setColor(ContextCompat.getColor(context, R.color.style_color_primary));
            // ACTION_MAIN with the launcher category makes a tap open the app the way its icon
            // does.
            Intent notificationIntent = new Intent(context.getApplicationContext(), TextMainActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent appPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                    notificationIntent, 0);
            NotificationCompat.Builder builder = exportBuilder
                    .setContentIntent(appPendingIntent);
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(text)
                    .setBigContentTitle(title)
            );
            notificationBuilder = builder;
        }
        return notificationBuilder;
    }
}

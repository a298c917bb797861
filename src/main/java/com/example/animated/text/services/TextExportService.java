/*
 * Runs one export of an SXDirectorInput as a foreground started service and reports its progress,
 * result and failure both in a notification and as events posted on InstanceHolder's instance.
 * Callers use startExport, which packs input, path, format and quality into intent extras.
 * onStartCommand unpacks them and creates and starts a single SXFileExporter, with this service as
 * its listener. The exporter's progress, finished and error callbacks update the notification and
 * post events. finished and error end the service with stopSelf, and onDestroy clears the static
 * running flag, cancels the notification and cancels any exporter still held.
 */
package com.example.animated.text.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.example.animated.text.AppUtils;
import com.example.animated.text.StoragePaths;
import com.example.animated.text.events.ExportError;
import com.example.animated.text.events.ExportProgress;
import com.example.animated.text.events.ExportResult;
import com.example.animated.text.events.InstanceHolder;
import com.example.animated.text.ui.notifications.NotificationHelper;
import com.meltatia.androidbridge.exporter.SXFileExporter;
import com.meltatia.androidbridge.exporter.SXFileExporter$Listener;
import com.meltatia.androidbridge.models.SXDirectorInput;

import java.io.File;

public class TextExportService extends Service implements SXFileExporter$Listener {

	/**
	 * Static so other code can check it without a reference to the service; onCreate sets it and
	 * onDestroy clears it.
	 */
	public static boolean running = false;
	/**
	 * Set by the first onStartCommand and cleared in onDestroy; while it is set, further start
	 * requests are ignored, so a service instance runs one export.
	 */
	private SXFileExporter exporter;

	public static void startExport(Context context, SXDirectorInput directorInput, String exportPath,
								   String extension, int quality) {
		Intent exportIntent = new Intent(context, TextExportService.class);

		exportIntent.putExtra("com.example.animated.text.extras.DIRECTOR_INPUT", directorInput);
		exportIntent.putExtra("com.meltatia.androidbridge.extras.EXPORT_PATH", exportPath);
		exportIntent.putExtra("com.meltatia.androidbridge.extras.EXPORT_FORMAT", extension);
		exportIntent.putExtra("com.meltatia.androidbridge.extras.EXTRA_EXPORT_QUALITY", quality);
		// If the service is not running yet, it is created first, so onCreate runs before
		// onStartCommand reads these extras.
		context.startService(exportIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable, so it can only be driven through
		// startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The progress notification is also cancelled in onDestroy.
		startForeground(NotificationHelper.EXPORT_PROGRESS_NOTIFICATION_ID, NotificationHelper.getNotification(this));
		running = true;
	}

	@Override
	public void onDestroy() {
		running = false;
		NotificationHelper.cancelNotification(this, NotificationHelper.EXPORT_PROGRESS_NOTIFICATION_ID);
		if (exporter != null){
			// Stops an export that is still running when the service is torn down early, for
			// example after onTaskRemoved.
			exporter.cancel();
			exporter = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (exporter == null){
			SXDirectorInput directorInput = intent.getParcelableExtra("com.example.animated.text.extras.DIRECTOR_INPUT");
			String format = intent.getStringExtra("com.meltatia.androidbridge.extras.EXPORT_FORMAT");
			// 512 is the quality used when the caller sent no quality extra.
			int quality = intent.getIntExtra("com.meltatia.androidbridge.extras.EXTRA_EXPORT_QUALITY", 512);

			String exportPath = intent.getStringExtra("com.meltatia.androidbridge.extras.EXPORT_PATH");
			exporter = new SXFileExporter(directorInput, format, quality, exportPath, this);
			exporter.start();
		}
		// START_NOT_STICKY means a killed process does not bring the service back, so an
		// interrupted export is not resumed.
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Removing the app's task stops the service, and onDestroy then cancels the export.
		stopSelf();
	}

	@Override
	public void progress(int progress) {
		// Each progress value goes to both the event bus and the notification.
		InstanceHolder.getInstance().post(new ExportProgress(progress));
		NotificationHelper.showProgress(this, progress);
	}

	@Override
	public void finished(String exportedFile, String extension, String extras) {

		// Copies the exporter's output into animatedTextDir under the same file name, then asks
		// the media scanner to index the copy; for example, an output named x.mp4 becomes
		// animatedTextDir/x.mp4.
		File from = new File(exportedFile);
		File to = new File(AppUtils.makeDirs(StoragePaths.animatedTextDir) + File.separator + from.getName());
		AppUtils.copyFile(from, to);
		AppUtils.scanFile(getApplicationContext(), Uri.fromFile(to));

		// This is the same path as the copy; its absolute path is what the ExportResult event
		// carries.
		File sharedFile = new File(AppUtils.makeDirs(StoragePaths.animatedTextDir) + File.separator + new File(exportedFile).getName());

		Uri uri;
		File shareFile = new File(exportedFile);
		// The notification's Uri points at the exporter's own output file. FileProvider throws for
		// a file outside its configured roots, and in that case a plain file Uri is used instead.
		try {
			uri = FileProvider.getUriForFile(this, "com.example.animated.text.files", shareFile);
		} catch (Throwable e){
			uri = Uri.fromFile(shareFile);
		}
		// The MIME type is built from the extension: gif gives image/gif, and any other value,
		// such as mp4, gives video/mp4.
		NotificationHelper.showFinishedNotification(getApplicationContext(), uri, (extension.equals("gif")? "image" : "video") + "/" + extension);
		InstanceHolder.getInstance().post(new ExportResult(sharedFile.getAbsolutePath(),
														extension));
		// The result is posted before stopping, and onDestroy then clears the notification and the
		// flag.
		stopSelf();
	}

	@Override
	public void error(String message) {
		// The failure is reported to listeners and in a notification, then the service stops
		// itself.
		InstanceHolder.getInstance().post(new ExportError(message));
		NotificationHelper.showFailedNotification(getApplicationContext());
		stopSelf();

	}

}

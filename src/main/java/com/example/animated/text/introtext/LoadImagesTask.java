/*
 * Scans the folder named after the app at the root of external storage on a background thread,
 * collecting the paths whose names contain the activity's extension, while a progress dialog is
 * shown. When the scan ends, it dismisses the dialog and attaches a GalleryAdapter and an
 * ItemClickListener to the activity's grid. The activity's paths list is filled directly, so the
 * adapter built afterwards sees the full result.
 */
package com.example.animated.text.introtext;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import com.appphysique.animated.text.R;

import java.io.File;

public final class LoadImagesTask extends AsyncTask {
    private TextMyImageActivity activity;
    private ProgressDialog m_Dialog;

    public LoadImagesTask(TextMyImageActivity activity) {
        this.activity = activity;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.m_Dialog = new ProgressDialog(this.activity, 5);
        this.m_Dialog.setMessage("Please Wait...");
        this.m_Dialog.show();
    }

    @SuppressLint({"NewApi"})
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.m_Dialog.dismiss();
        try {
            if (this.activity.paths != null && this.activity.paths.size() >= 0) {
                this.activity.adapter = new GalleryAdapter(this.activity, this.activity.paths, this.activity.extension);
                this.activity.gridView.setAdapter(this.activity.adapter);
                this.activity.gridView.setOnItemClickListener(new ItemClickListener(this.activity));
            }
        } catch (Exception e) {
        }
    }

    protected final Object doInBackground(Object... params) {
        File file = new File(Environment.getExternalStorageDirectory(), activity.getResources().getString(R.string.app_name));
        // If the folder is missing or is not a directory, nothing is added and the grid shows an
        // empty list.
        if (file.isDirectory()) {
            // The listing is also kept in the activity's static files field.
            TextMyImageActivity.files = file.listFiles();
            for (File child : TextMyImageActivity.files) {
                if (activity.extension.equals("gif")) {
                    if (child.getAbsoluteFile().toString().contains(".gif")) {
                        activity.paths.add(child.getAbsolutePath());
                    }
                } else if (activity.extension.equals("mp4")) {
                    if (child.getAbsoluteFile().toString().contains(".mp4")) {
                        activity.paths.add(child.getAbsolutePath());
                    }
                }
            }
        }
        // onPostExecute does not read this result.
        return Boolean.valueOf(false);
    }
}

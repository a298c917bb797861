/*
 * Plays one mp4 from the path extra in a VideoView with playback controls and lets the user delete
 * or share it. The "show" extra only controls whether the delete button is visible. Deleting
 * removes the file and its MediaStore video row, then returns RESULT_OK, which tells the gallery
 * to drop the tapped item.
 */
package com.example.animated.text.introtext;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.appphysique.animated.text.R;
import com.example.animated.text.AdHelper;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class TextShowVideoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ImageButton deleteButton;
    private File file;
    private boolean showControls;
    private ImageButton shareButton;

    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(name, context, attributeSet);
    }

    public View onCreateView(View view, String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, name, context, attributeSet);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView( R.layout.activity_show_video);
        // The extras and the path must be present, because a null path makes new File throw
        // NullPointerException.
        String path = getIntent().getExtras().getString("path");
        this.showControls = getIntent().getExtras().getBoolean("show");
        this.file = new File(path);
        AdHelper.loadBanner((AdView) findViewById( R.id.adView));
        VideoView videoView = (VideoView) findViewById( R.id.videoView1);
        this.backButton = (ImageButton) findViewById( R.id.btn_back);
        this.deleteButton = (ImageButton) findViewById( R.id.btn_delete);
        this.shareButton = (ImageButton) findViewById( R.id.btn_share);
        if (!this.showControls) {
            this.deleteButton.setVisibility(View.GONE);
        }
        this.backButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);

        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the VideoView places the playback bar over the video.
        mediaController.setAnchorView(videoView);
        // The raw path is parsed as a URI with no scheme added, and start asks for playback as
        // soon as the video is ready.
        Uri uri = Uri.parse(path);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
    }

    public void onBackPressed() {
        // Unlike the GIF viewer, leaving this screen shows no interstitial.
        super.onBackPressed();
    }

    private void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        // Uses the video table rather than the image table the GIF viewer uses, and matches the
        // row whose _data equals the file's absolute path.
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data =?", new String[]{file.getAbsolutePath()});
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.btn_delete:
                // If the file no longer exists or can't be deleted, the tap does nothing and the
                // activity stays open.
                if (this.file.exists() && this.file.delete()) {
                    // Reached only when the file existed and File.delete returned true.
                    deleteFileFromMediaStore(getContentResolver(), this.file);
                    // RESULT_OK, together with request code 112, makes TextMyImageActivity remove
                    // the selected grid item.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                return;
            case R.id.btn_share:
                String subject = getResources().getString( R.string.app_name);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.setType("video/mp4");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(this.file));
                startActivity(Intent.createChooser(intent, "Share Image"));
                return;
            default:
                return;
        }
    }
}

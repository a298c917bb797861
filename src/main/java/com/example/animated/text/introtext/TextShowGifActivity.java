/*
 * Displays one GIF from the path extra and lets the user delete or share it. When "show" is true,
 * an interstitial ad is loaded and the delete button stays visible; otherwise the delete button is
 * hidden. Deleting removes the file and its MediaStore image row, then returns RESULT_OK so the
 * gallery drops the item. Leaving by back calls for the interstitial after the activity starts to
 * close.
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
import android.widget.ImageView;

import com.appphysique.animated.text.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.animated.text.AdHelper;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class TextShowGifActivity extends AppCompatActivity implements View.OnClickListener {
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
        setContentView( R.layout.activity_show_gif);
        // The extras and the path must both be non-null, because new File(null) throws
        // NullPointerException.
        String path = getIntent().getExtras().getString("path");
        this.showControls = getIntent().getExtras().getBoolean("show");
        this.file = new File(path);
        AdHelper.loadBanner((AdView) findViewById( R.id.adView));
        ImageView imageView = (ImageView) findViewById( R.id.imageView1);
        this.backButton = (ImageButton) findViewById( R.id.btn_back);
        this.deleteButton = (ImageButton) findViewById( R.id.btn_delete);
        this.shareButton = (ImageButton) findViewById( R.id.btn_share);
        if (this.showControls) {
            AdHelper.loadInterstitial(this);
        } else {
            this.deleteButton.setVisibility(View.GONE);
        }
        this.backButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        // Wrapping the view in GlideDrawableImageViewTarget lets Glide play the GIF's animation in
        // place.
        Glide.with(this).load(path).into(new GlideDrawableImageViewTarget(imageView));
    }

    private void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        // The row is matched where its _data column equals the absolute path, so a file indexed
        // under a different path string keeps its row.
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data =?", new String[]{file.getAbsolutePath()});
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.btn_delete:
                // If the file is already gone or can't be deleted, nothing happens and the activity
                // stays open.
                if (this.file.exists() && this.file.delete()) {
                    // Runs only after the file was deleted on disk, so the index row is removed
                    // only for a file that is really gone.
                    deleteFileFromMediaStore(getContentResolver(), this.file);
                    // RESULT_OK is what makes TextMyImageActivity remove the item at its selected
                    // index.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                return;
            case R.id.btn_share:
                String subject = getResources().getString( R.string.app_name);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.setType("image/gif");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(this.file));
                startActivity(Intent.createChooser(intent, "Share Image"));
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // showInterstitial is called after super.onBackPressed, whether or not onCreate loaded an
        // interstitial.
        AdHelper.showInterstitial();
    }
}

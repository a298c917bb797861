/*
 * Shows a grid of saved GIFs or videos, chosen by the "extention" extra, and removes an item when
 * its viewer reports a delete. onCreate sets the title, the banner and the back button, then
 * starts LoadImagesTask, which fills paths and attaches the adapter. A tap records selectedIndex
 * and opens a viewer. onActivityResult then uses that index to drop the entry from the adapter,
 * which shares the same paths list.
 */
package com.example.animated.text.introtext;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.appphysique.animated.text.R;
import com.example.animated.text.AdHelper;
import com.example.animated.text.TypefaceTextView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class TextMyImageActivity extends AppCompatActivity {
    static File[] files;
    GalleryAdapter adapter;
    String extension;
    GridView gridView;
    ArrayList<String> paths = new ArrayList<>();
    /**
     * A value of -1 means no tapped item is waiting for a result, and onActivityResult ignores
     * results while it is -1.
     */
    int selectedIndex = -1;
    private TypefaceTextView titleView;

    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(name, context, attributeSet);
    }

    public View onCreateView(View view, String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, name, context, attributeSet);
    }

    public TextMyImageActivity() {
        this.paths.clear();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        setContentView( R.layout.activity_my_image);
        // The extra must be present under the exact key "extention". Any value other than gif or
        // mp4 leaves the title unchanged and loads no files.
        this.extension = getIntent().getExtras().getString("extention");
        this.titleView = (TypefaceTextView) findViewById( R.id.textView1);
        if (this.extension.equals("gif")) {
            this.titleView.setText("Gif Gallery");
        } else if (this.extension.equals("mp4")) {
            this.titleView.setText("Video Gallery");
        }
        AdHelper.loadBanner((AdView) findViewById( R.id.adView));
        this.gridView = (GridView) findViewById( R.id.gallryGridView);
        ((ImageView) findViewById( R.id.gridbackimageView1)).setOnClickListener(new BackClickListener(this));
        // On API 11 and later, the task runs on the shared thread pool, so it is not queued behind
        // other AsyncTasks.
        if (Build.VERSION.SDK_INT >= 11) {
            new LoadImagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new LoadImagesTask(this).execute(new Void[0]);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || this.selectedIndex == -1) {
            return;
        }
        switch (requestCode) {
            case 111:
            case 112:
                // For example, if the third tile was tapped (selectedIndex 2) and its file
                // deleted, entry 2 leaves both the shared list and the grid, and then the index
                // resets.
                this.adapter.removeAt(this.selectedIndex);
                this.selectedIndex = -1;
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Search screen with a text box, a cancel button, a progress spinner and a photo grid. onCreate
 * inflates the layout, attaches the cancel and editor-action listeners from their own classes,
 * loads the spinner animation and sets up the grid. showProgress shows the progress view and
 * starts the spinner on it.
 */
package com.example.animated.text.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.appphysique.animated.text.R;
import com.example.animated.text.AppUtils;
import com.example.animated.text.StoragePaths;

@SuppressLint("NewApi")
public class TextVideoMessengerSearchActivity extends AppCompatActivity {

    /**
     * Package-private so the listener classes in this package can reach these views.
     */
    EditText searchBox;
    Animation spinnerAnimation;
    View progressView;
    private RecyclerView photosList;
    private Button cancelButton;

    void showProgress(String query) {
        // findViewById returns null when the layout has no view with android.R.id.progress, so the
        // spinner is skipped in that case.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation(spinnerAnimation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flickr_search);

        cancelButton = (Button) findViewById(R.id.btCancel);
        searchBox = (EditText) findViewById(R.id.etSearch);
        progressView = findViewById(android.R.id.progress);
        photosList = (RecyclerView) findViewById(R.id.rvFlickrPhotos);

        cancelButton.setOnClickListener(new SearchCancelClickListener(this));

        Bundle arguments = getIntent().getExtras();

        if (arguments != null) {
            String saveDir = arguments.getString(".extras.IMAGE_SAVE_DIR_PATH", StoragePaths.getCacheDir(this));
            String saveName = arguments.getString(".extras.IMAGE_SAVE_NAME", AppUtils.uniqueName());
        }

        // showProgress needs this animation; it is loaded before the editor-action listener is
        // attached at the end of onCreate.
        spinnerAnimation = AnimationUtils.loadAnimation(this, R.anim.spinner_rotation);

        // Three columns, scrolling vertically, with reverseLayout true, so items are laid out from
        // the bottom of the list.
        photosList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, true));
        // Tells RecyclerView that adapter changes do not resize the list, so it can skip a layout
        // pass.
        photosList.setHasFixedSize(true);


        // Focuses the box so the user can type straight away; the editor-action listener handles
        // the keyboard's action key.
        searchBox.requestFocus();
        searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}

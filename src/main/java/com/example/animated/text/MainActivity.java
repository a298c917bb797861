/*
 * Hosts the three-page image carousel with its tabs and title, and asks for storage and camera
 * access. onCreate requests any missing permission, finds the views, then wires the pager to
 * MainPagerAdapter and to the three tab listeners. onRequestPermissionsResult closes the activity
 * unless all three permissions are granted. The tab views and the title are static so that the
 * listeners and the adapter can restyle them, which works only after onCreate has assigned them.
 */
package com.example.animated.text;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.appphysique.animated.text.R;

public class MainActivity
        extends AppCompatActivity {
    /**
     * Number of pages, read by MainPagerAdapter.getCount and getItem.
     */
    public static int pageCount = 3;
    /**
     * The page that getItem builds at scale 1.0 and that onCreate opens on.
     */
    public static int centerPage = 1;
    public static TextView videoTab;
    public static TextView cameraTab;
    public static TextView creationTab;
    public static TextView titleView;
    private MainPagerAdapter pagerAdapter;
    /**
     * Public so that the tab listeners can switch pages and the adapter can read its id for
     * fragment tags.
     */
    public ViewPager viewPager;
    private Handler handler;

    private void scheduleStart() {
        handler.postDelayed(null, 1000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        setContentView(R.layout.activity_mainview);

        // Created before the permission check, because scheduleStart can run just below and posts
        // to it.
        handler = new Handler();
        // Each flag is true when its permission is not granted.
        boolean writeDenied = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        boolean readDenied = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
        boolean cameraDenied = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED;

        // Stays true below Android M, where permissions are granted at install and no runtime
        // request is needed.
        boolean permissionGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (writeDenied || readDenied || cameraDenied)) {
            permissionGranted = false;
            // Request code 201 is the only one that onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.CAMERA"}, 201);
        }
        if (permissionGranted) {
            scheduleStart();
        }
        viewPager = ((ViewPager) findViewById(R.id.myviewpager));
        cameraTab = ((TextView) findViewById(R.id.txtcamera));
        videoTab = ((TextView) findViewById(R.id.txtdsrl));
        creationTab = ((TextView) findViewById(R.id.txtcreation));
        titleView = ((TextView) findViewById(R.id.txttitle));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division comes before the shift. For example, 1080 px wide gives 1080 / 4 = 270,
        // and 270 << 1 = 540, so setPageMargin receives -540.
        int pageOverlap = displayMetrics.widthPixels / 4 << 1;
        // A negative margin makes neighboring pages overlap, so part of each side page shows
        // beside the current one.
        viewPager.setPageMargin(-pageOverlap);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        cameraTab.setOnClickListener(new StartTabClickListener(this));
        videoTab.setOnClickListener(new VideoTabClickListener(this));
        creationTab.setOnClickListener(new GifTabClickListener(this));
        // The same adapter object is passed again as the page listener; its onPageScrolled restyles
        // the title and tabs as pages move.
        viewPager.addOnPageChangeListener(this.pagerAdapter);
        // Opens on the center page, the one getItem built at full scale.
        this.viewPager.setCurrentItem(1);
        // With three pages this keeps every page's fragment and view alive, so the adapter's tag
        // lookups in onPageScrolled can find them.
        this.viewPager.setOffscreenPageLimit(3);
        if (this.viewPager.getCurrentItem() == 1) {
            this.cameraTab.setTextColor(getResources().getColor(R.color.header));
            this.videoTab.setTextColor(getResources().getColor(R.color.text_color));
            this.creationTab.setTextColor(getResources().getColor(R.color.text_color));
        }
        if (this.viewPager.getCurrentItem() == 0) {
            this.cameraTab.setTextColor(getResources().getColor(R.color.header));
            this.videoTab.setTextColor(getResources().getColor(R.color.text_color));
            this.creationTab.setTextColor(getResources().getColor(R.color.text_color));
        }
        if (this.viewPager.getCurrentItem() == 2) {
            this.cameraTab.setTextColor(getResources().getColor(R.color.header));
            this.videoTab.setTextColor(getResources().getColor(R.color.text_color));
            this.creationTab.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != 201) {
            return;
        }
        // Results follow request order (write, read, camera), and all three must be granted to
        // start. Otherwise a short toast is shown and the activity closes.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED) &&
                (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
            scheduleStart();
            return;
        }
        // Reached on any denial, and also on an empty result when the request is interrupted.
        Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
        finish();
    }
}

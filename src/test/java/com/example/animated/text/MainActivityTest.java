/*
 * Drives MainActivity under Robolectric on a 360x640dp xxhdpi screen, started with or without its
 * three permissions already granted. The tests check the permission request and both of its
 * outcomes, the three-page carousel opening on the middle page, how tab clicks and scrolling set
 * the title and tab colours and scale the pages, and which activity each page's image opens. Title
 * and tabs are reached through static fields of MainActivity.
 */
package com.example.animated.text;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.appphysique.animated.text.R;
import com.example.animated.text.introtext.TextMyImageActivity;
import com.example.animated.text.ui.activities.TextMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {
    /**
     * Order matters: the request is compared with this array element by element.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * Granting before the build lets the activity see the permissions as held at start; idling the
     * main looper runs whatever setup posted.
     */
    private static MainActivity start(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static int color(MainActivity activity, int id) {
        // Resolves the colour resource to the int that getCurrentTextColor returns, so the two
        // compare directly.
        return activity.getResources().getColor(id);
    }

    @Test
    public void opensOnStartWithThreePages() {
        MainActivity activity = start(true);
        // Null means the activity made no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        // Index 1 of three pages is the middle one, titled START.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("START", MainActivity.titleView.getText().toString());
        // Only checks that the title's typeface differs from a plain TextView's default, not which
        // font it is.
        assertNotEquals(new TextView(activity).getTypeface(), MainActivity.titleView.getTypeface());
        assertEquals(color(activity, R.color.header), MainActivity.cameraTab.getCurrentTextColor());
        assertEquals(color(activity, R.color.text_color), MainActivity.videoTab.getCurrentTextColor());
    }

    @Test
    public void asksForPermissionsAndGoesOnWhenAllAreGranted() {
        MainActivity activity = start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED; the second call, with request code 7,
        // expects the activity to ignore codes other than 201 even when all are denied.
        activity.onRequestPermissionsResult(201, PERMISSIONS, new int[]{0, 0, 0});
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(7, PERMISSIONS, new int[]{-1, -1, -1});
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anyRefusedPermissionToastsAndFinishes() {
        MainActivity activity = start(false);
        // A single denial among the three is enough to end the activity.
        activity.onRequestPermissionsResult(201, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The expected text matches the toast's spelling exactly.
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsSelectTheirPageAndRestyle() {
        MainActivity activity = start(true);
        // The mapping is video tab to page 0, camera tab to page 1 and creation tab to page 2.
        MainActivity.videoTab.performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(color(activity, R.color.header), MainActivity.videoTab.getCurrentTextColor());
        assertEquals(color(activity, R.color.text_color), MainActivity.cameraTab.getCurrentTextColor());

        MainActivity.creationTab.performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("GIFS", MainActivity.titleView.getText().toString());
        assertEquals(color(activity, R.color.header), MainActivity.creationTab.getCurrentTextColor());

        MainActivity.cameraTab.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("START", MainActivity.titleView.getText().toString());
    }

    @Test
    public void scrollingScalesThePagesAndRestylesTitleAndTabs() {
        MainActivity activity = start(true);
        // The adapter is itself the page-change listener, so calling onPageScrolled directly
        // stands in for a drag.
        ViewPager.OnPageChangeListener listener = (ViewPager.OnPageChangeListener) activity.viewPager.getAdapter();
        // Position 0 at offset 0.5 is halfway between pages 0 and 1; both are expected at scale
        // 0.85, with the title still VIDEOS.
        listener.onPageScrolled(0, 0.5f, 0);
        assertEquals(0.85f, page(activity, 0).getScaleX(), 1e-4);
        assertEquals(0.85f, page(activity, 1).getScaleX(), 1e-4);
        assertEquals("VIDEOS", MainActivity.titleView.getText().toString());
        assertEquals(color(activity, R.color.header), MainActivity.videoTab.getCurrentTextColor());

        // Past the last page only the styling happens.
        listener.onPageScrolled(2, 0.2f, 0);
        // Offset 0.2 from position 2, the last page, still sets the title and tab colour to the
        // GIFS page.
        assertEquals("GIFS", MainActivity.titleView.getText().toString());
        assertEquals(color(activity, R.color.header), MainActivity.creationTab.getCurrentTextColor());
    }

    private static CarouselLinearLayout page(MainActivity activity, int index) {
        // FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>; the
        // lookup returns only fragments the adapter has added.
        return (CarouselLinearLayout) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myviewpager + ":" + index)
                .getView().findViewById(R.id.root_container);
    }

    @Test
    public void carouselTapsOpenGalleriesAndEditor() {
        MainActivity activity = start(true);
        page(activity, 0).findViewById(R.id.pagerImg).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity.
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextMyImageActivity.class.getName(), videos.getComponent().getClassName());
        // The extra key is spelled as the receiving activity reads it.
        assertEquals("mp4", videos.getStringExtra("extention"));

        page(activity, 2).findViewById(R.id.pagerImg).performClick();
        assertEquals("gif", shadowOf(activity).getNextStartedActivity().getStringExtra("extention"));

        page(activity, 1).findViewById(R.id.pagerImg).performClick();
        assertEquals(TextMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

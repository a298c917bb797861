/*
 * Serves as both the pager's fragment source and its page listener. getItem builds an
 * ImageFragment for each page with a starting scale. onPageScrolled finds those fragments again by
 * the tag that FragmentPagerAdapter gives them, then shrinks the left page and grows the right one
 * as a swipe goes on. The same callback sets the title and the tab colors through MainActivity's
 * static views.
 */
package com.example.animated.text;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.appphysique.animated.text.R;

public final class MainPagerAdapter
        extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener {
    private MainActivity activity;
    private float scale;
    private FragmentManager fragmentManager;

    public MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>, so this
     * returns the CarouselLinearLayout of a page that was already added. A missing fragment or
     * view causes a NullPointerException.
     */
    private CarouselLinearLayout getPageLayout(int position) {
        return (CarouselLinearLayout) this.fragmentManager
                .findFragmentByTag("android:switcher:" + this.activity.viewPager.getId() + ":"
                        + position)
                .getView().findViewById(R.id.root_container);
    }

    @Override
    public final int getCount() {
        try {
            return MainActivity.pageCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final Fragment getItem(int position) {
        try {
            // Only the page at centerPage starts at full size. All other pages start at 0.7, the
            // same floor onPageScrolled scales from.
            if (position == MainActivity.centerPage) {
                this.scale = 1.0F;
            } else {
                this.scale = 0.7F;
            }
            // Wraps the index into 0 to pageCount-1; for example, 4 becomes 1. The scale was
            // chosen from the index before wrapping.
            position %= MainActivity.pageCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ImageFragment.newInstance(activity, position, scale);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if ((positionOffset >= 0.0F) && (positionOffset <= 1.0F)) {
            try {
                CarouselLinearLayout currentPage = getPageLayout(position);
                CarouselLinearLayout nextPage = getPageLayout(position + 1);
                // An offset of 0.5 gives 0.15, so both pages sit at 0.85. At 0 they are 1.0 and
                // 0.7, and near 1 they swap.
                float scaleChange = 0.3F * positionOffset;
                currentPage.setScale(1.0F - scaleChange);
                nextPage.setScale(0.7F + scaleChange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Indexes 0, 1 and 2 show VIDEOS, START and GIFS. These match the pages the tab listeners
        // select with setCurrentItem 0, 1 and 2.
        if (position == 0) {
            this.activity.titleView.setText("VIDEOS");
            this.activity.videoTab.setTextColor(this.activity.getResources().getColor(R.color.header));
            this.activity.cameraTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
            this.activity.creationTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        }
        // Because position is the left page of the swipe, dragging from page 1 toward page 2 keeps
        // START until page 2 fills the view.
        if (position == 1) {
            this.activity.titleView.setText("START");
            this.activity.cameraTab.setTextColor(this.activity.getResources().getColor(R.color.header));
            this.activity.videoTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
            this.activity.creationTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        }
        if (position == 2) {
            this.activity.titleView.setText("GIFS");
            this.activity.creationTab.setTextColor(this.activity.getResources().getColor(R.color.header));
            this.activity.cameraTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
            this.activity.videoTab.setTextColor(this.activity.getResources().getColor(R.color.text_color));
        }
        Log.d("currpos", "currpos=" + position);
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

}

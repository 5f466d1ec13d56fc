/*
 * Sets up the app's main screen as a pager of three fragments and reports every page the user sees
 * to AnalyticsService as a screen hit. The tracker is set up first. The adapter then creates one
 * fragment per position on demand, with SCREENS supplying both the page count and the titles. A
 * page-change listener covers later swipes, and one direct call covers the page shown when the
 * activity opens.
 */
package com.zennerel.mobile.optimizer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zennerel.mobile.optimizer.fragment.CacheManagerFragment;
import com.zennerel.mobile.optimizer.fragment.DeviceInfoAsyncFragment;
import com.zennerel.mobile.optimizer.fragment.TaskManagerFragment;
import com.zennerel.mobile.optimizer.service.AnalyticsService;

/**
 * Launcher activity: the three screens in a pager, titled with the names that analytics records.
 * Only the shown screen's menu items act, since the pager hides the others' menus.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Index order is page order. The array's length sets the page count, so a new name here also
     * needs its own case in getItem.
     */
    private static final String[] SCREENS = {Constant.SCREEN_FAST_OPTIMIZE, Constant.SCREEN_PROCESSES, Constant.SCREEN_CACHE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before any screen exists, so every hit finds the tracker.
        AnalyticsService.init(this);
        setContentView(R.layout.main_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new DeviceInfoAsyncFragment();
                    case 1:
                        return new TaskManagerFragment();
                    // Every position past 1 lands here; with three names that is only position 2,
                    // the Cache page.
                    default:
                        return new CacheManagerFragment();
                }
            }

            @Override
            public int getCount() {
                return SCREENS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return SCREENS[position];
            }
        });
        // This listener fires only when the page changes, never for the page the pager opens on.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AnalyticsService.hitScreen(SCREENS[position]);
            }
        });
        // This covers the opening page, which the listener above never reports; on a fresh start
        // that is SCREENS[0].
        AnalyticsService.hitScreen(SCREENS[pager.getCurrentItem()]);
    }
}

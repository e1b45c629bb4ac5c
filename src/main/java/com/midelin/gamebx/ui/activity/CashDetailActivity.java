/*
 * Hosts three detail pages (cash, coin and reward) in a ViewPager under a three-segment tab bar.
 * initData fills tabTitles and the fragments list in the same order, so tab index i and page index
 * i name the same screen, and TabPagerAdapter serves pages straight from that list. Two listeners
 * keep the tab bar and the pager in step in both directions, and the "tab" intent extra picks the
 * page shown first.
 */
package com.midelin.gamebx.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.fragment.CashDetailFragment;
import com.gamebox.app.ui.fragment.CoinDetailFragment;
import com.gamebox.app.ui.fragment.RewardDetailFragment;
import com.gamebox.app.util.ClickGuard;
import com.gyf.immersionbar.ImmersionBar;
import com.lzmy.com.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现明细
 */
@ContentView(R.layout.activity_cash_detail)
public class CashDetailActivity extends BaseActivity {
    @ViewInject(R.id.titleTv)
    public TextView titleView;
    @ViewInject(R.id.detailTl)
    public SegmentTabLayout tabLayout;
    @ViewInject(R.id.detailVp)
    public ViewPager viewPager;
    /**
     * Filled once in initData, and its order sets the page order, which must match tabTitles.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String[] tabTitles = new String[3];

    @Override
    public void initStatusBar() {
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.navigationBarColorInt(getResources().getColor(R.color.black));
        statusBar.statusBarColorInt(getResources().getColor(R.color.white));
        statusBar.statusBarDarkFont(true);
        statusBar.init();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        titleView.setText(R.string.str_detail);
        tabTitles[0] = getString(R.string.str_detail1);
        tabTitles[1] = getString(R.string.str_detail2);
        tabTitles[2] = getString(R.string.str_detail3);
        // Each page gets its own Bundle with "param1" and "param2" set to empty strings, and the
        // three fragments are added in tab order.
        Fragment cashFragment = new CashDetailFragment();
        Bundle cashArgs = new Bundle();
        cashArgs.putString("param1", "");
        cashArgs.putString("param2", "");
        cashFragment.setArguments(cashArgs);
        fragments.add(cashFragment);
        Fragment coinFragment = new CoinDetailFragment();
        Bundle coinArgs = new Bundle();
        coinArgs.putString("param1", "");
        coinArgs.putString("param2", "");
        coinFragment.setArguments(coinArgs);
        fragments.add(coinFragment);
        Fragment rewardFragment = new RewardDetailFragment();
        Bundle rewardArgs = new Bundle();
        rewardArgs.putString("param1", "");
        rewardArgs.putString("param2", "");
        rewardFragment.setArguments(rewardArgs);
        fragments.add(rewardFragment);
        // The adapter is set only after all three fragments are in the list, because its count and
        // its pages come from that list.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTabData(tabTitles);
        // Tapping a segment moves the pager, and reselecting the current segment does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Swiping moves the tab indicator, and only onPageSelected does any work here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // The limit equals the page count, so all three pages are created up front and kept, and
        // switching tabs never rebuilds a fragment.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // The default of 0 opens the first page. The page listener is registered above, so a
        // non-zero value also moves the tab indicator: tab=2 selects the reward page and its
        // segment.
        int tab = getIntent().getIntExtra("tab", 0);
        viewPager.setCurrentItem(tab);
    }

    /**
     * Returns the prebuilt fragments by position. FragmentPagerAdapter calls getItem only for a
     * position whose fragment is not already held by the FragmentManager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Event(R.id.backBtn)
    private void onBackClick(View v) {
        // A click that ClickGuard rejects is ignored, and any other click closes the activity.
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }
}

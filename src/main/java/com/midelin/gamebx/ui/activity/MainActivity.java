/*
 * The app's main screen. It shows a bottom tab bar over a five-page pager, a top bar with coin and
 * cash counters, a rotating notice line, feed, banner and reward-video ads, first-launch dialogs,
 * a chain of runtime permission requests and a press-back-twice exit. Timed work goes through
 * sendDelayedMessage, and handleMessage dispatches on msg.what; the notice codes 5 and 6 re-post
 * each other in a loop. tabOrder maps each pager position to a tab type (0 beautify, 1 game, 2
 * scratch, 3 cash, 4 self), and getCurrentTabType and selectTabByType translate between the two,
 * so code that asks for a tab passes a type, never a position.
 */
package com.midelin.gamebx.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.app.model.InitConfig;
import com.game.app.model.TabItem;
import com.gamebox.app.callback.DialogCallback;
import com.gamebox.app.callback.DismissListener;
import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.app.manager.AppManager;
import com.gamebox.app.manager.EventCenter;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.dialog.AgreementDialog;
import com.gamebox.app.ui.fragment.BeautifyFragment;
import com.gamebox.app.ui.fragment.CashFragment;
import com.gamebox.app.ui.fragment.GameFragment;
import com.gamebox.app.ui.fragment.ScratchFragment;
import com.gamebox.app.ui.fragment.SelfFragment;
import com.gamebox.app.ui.fragment.TabSwitcher;
import com.gamebox.app.ui.listener.BannerAdDownloadListener;
import com.gamebox.app.ui.listener.BannerAdInteractionListener;
import com.gamebox.app.ui.listener.CashObserver;
import com.gamebox.app.ui.listener.CoinCashObserver;
import com.gamebox.app.ui.listener.CoinCountObserver;
import com.gamebox.app.ui.listener.CountdownCallback;
import com.gamebox.app.ui.listener.MagnetListener;
import com.gamebox.app.util.AppCheckCallback;
import com.gamebox.app.util.AppIds;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gamebox.app.util.Constants;
import com.gamebox.app.util.Countdown;
import com.gamebox.app.util.RandomUtil;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.imuxuan.floatingview.FloatingView;
import com.lzmy.com.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements TabSwitcher {
    /**
     * The feed-ad container; back presses and the close button close it while it is visible, and
     * onDestroy closes it too.
     */
    @ViewInject(R.id.adConRl)
    public RelativeLayout adContainer;

    /**
     * The inner frame handed to AdManager.showFeed along with adContainer.
     */
    @ViewInject(R.id.adConFl)
    public RelativeLayout adFrame;

    @ViewInject(R.id.tv_cash)
    public TextView cashText;

    @ViewInject(R.id.tv_coin_cash)
    public TextView coinCashText;

    @ViewInject(R.id.tv_coin_count)
    public TextView coinCountText;

    /**
     * Its label switches between two texts in onPageSelected: one on the cash tab (type 3), the
     * other on every other tab.
     */
    @ViewInject(R.id.btn_get_coin_exchange)
    public Button getCoinExchangeButton;

    /**
     * Pulses with coinAnimation on every tab except type 3, where the animation is cleared and the
     * icon hidden.
     */
    @ViewInject(R.id.iv_get_coin)
    public ImageView getCoinIcon;

    /**
     * Shows one notice at a time for 3 s; it stays hidden on the self tab (type 4).
     */
    @ViewInject(R.id.notifyTv)
    public TextView notifyText;

    @ViewInject(R.id.bannerRl)
    public RelativeLayout bannerContainer;

    @ViewInject(R.id.bannerAdRl)
    public RelativeLayout bannerAdContainer;


    /**
     * The express ad last taken from AdManager's queue, or null. onCloseBannerAd and onDestroy
     * destroy it and set it back to null.
     */
    public TTNativeExpressAd bannerAd;

    /**
     * True for 2 s after the first back press; message 1001 resets it. A second press while it is
     * true exits the app.
     */
    public boolean exitPending;


    @ViewInject(R.id.mainViewPager)
    public ViewPager mainViewPager;

    @ViewInject(R.id.mainTabLayout)
    public CommonTabLayout mainTabLayout;

    @ViewInject(R.id.cl_top)
    public View topBar;


    /**
     * One instance shared by onCreate and onPageSelected, which restarts it after leaving the cash
     * tab.
     */
    public ScaleAnimation coinAnimation;

    /**
     * initView replaces these placeholders with the string array; its length then sets the
     * adapter's page count and the offscreen limit.
     */
    public String[] tabTitles = new String[5];
    /**
     * Both icon arrays are indexed by tab type, not by pager position.
     */
    public int[] tabNormalIcons = new int[]{R.mipmap.tab_beautify_normal, R.mipmap.tab_game_normal, R.mipmap.tab_scratch_normal, R.mipmap.tab_win_cahs_normal, R.mipmap.tab_self_normal};
    public int[] tabSelectedIcons = new int[]{R.mipmap.tab_beautify_click, R.mipmap.tab_game_click, R.mipmap.tab_scratch_click, R.mipmap.tab_win_cahs_click, R.mipmap.tab_self_click};
    /**
     * Filled in pager order by initView, one entry per element of tabOrder.
     */
    public ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    /**
     * Pager position to tab type. The five slots start as null, and initView either replaces the
     * array with the configured order or fills it with 0 to 4.
     */
    public Integer[] tabOrder = new Integer[5];
    /**
     * Same order as tabOrder; MainPagerAdapter.getItem reads it by pager position.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public boolean dialogShown = false;

    /**
     * Permissions the user has denied on this screen; checkPermissions asks for each of them once.
     */
    public List<String> deniedPermissions = new ArrayList<>();

    @Override
    public void handleMessage(Message msg) {
        // Codes: 0 starts the permission requests, 1 and 2 show the privacy policy and then the
        // user agreement, 4 is the new-user coin dialog, 5 and 6 show and hide notices, and 1001
        // ends the back-to-exit window.
        switch (msg.what) {
            case 0:
                // The ad SDK's own permission request runs first, then this screen's one-at-a-time
                // chain.
                TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
                checkPermissions();
                break;
            case 1:
                // Whatever the user answers, the callback queues code 2 with no delay, so the user
                // agreement always follows the privacy policy.
                AgreementDialog privacyDialog = new AgreementDialog(this, getResources().getString(R.string.privacy_policy), AppManager.PRIVACY_POLICY, new DialogCallback() {
                    @Override
                    public void onDialogResult(boolean positive) {
                        MainActivity.sendDelayedMessage(MainActivity.this, 2, 0L);
                    }
                });
                privacyDialog.showAtGravity(Gravity.CENTER);
                break;
            case 2:
                AgreementDialog agreement = new AgreementDialog(this, getResources().getString(R.string.user_agreement), AppManager.USER_AGREEMENT, null);
                agreement.showAtGravity(Gravity.CENTER);
                break;
            case 4: {
                SPUtils.getInstance().put("interestFirst", false);
                AppConfigManager config = AppConfigManager.getInstance();

                // Used only when the config has no coin-dialog text.
                String content = "送您10000金币，新用户享%s元提现\n99%用户半小时提现成功\n快去抽奖赚钱吧！";
                InitConfig initConfig = config.initConfig;
                if (initConfig != null && !StringUtils.isEmpty(initConfig.getCoinDialogText())) {
                    content = config.initConfig.getCoinDialogText();
                }

                // The dialog runs as an activity built from the text, two button labels and the
                // code 1005; only a positive answer opens MfzActivity.
                startActivity(CoinDialogActivity.buildTipIntent(this, content, "先看看", "免费领取", true, 1005, new OnDialogResultListener() {
                    @Override
                    public void onResult(boolean positive) {
                        if (positive) {
                            MainActivity.openPage(MainActivity.this, MfzActivity.class);
                        }
                    }
                }));
            }
            return;
            case 5: {
                AppConfigManager configCacheManager = AppConfigManager.getInstance();
                // Notices are consumed from the head of the shared list, which is reloaded once it
                // runs empty.
                if (configCacheManager.notices == null || configCacheManager.notices.size() <= 0) {
                    configCacheManager.loadNotices();
                }
                String text = "";
                if (configCacheManager.notices != null && configCacheManager.notices.size() > 0) {
                    text = configCacheManager.notices.get(0);
                    configCacheManager.notices.remove(0);
                }
                // With no notice left, the method returns without posting 5 again, so the rotation
                // stops until something else sends code 5.
                if (StringUtils.isEmpty(text)) return;
                // On the self tab the text is still set and the timers still run; only visibility
                // differs.
                if (getCurrentTabType() != 4) {
                    notifyText.setVisibility(View.VISIBLE);
                } else {
                    notifyText.setVisibility(View.GONE);
                }

                notifyText.setText(text);
                // Hide after 3 s and fetch the next notice after 30 s, so each notice is visible 3
                // s out of every 30 s.
                sendDelayedMessage(6, 3000);
                sendDelayedMessage(5, 30000);
            }
            break;
            case 6:
                notifyText.setVisibility(View.GONE);
                break;
            case 1001:
                exitPending = false;
                break;
        }
    }

    /**
     * The chance defaults to 100 and is replaced by the config's feed percent only when that is
     * above 0; a configured 0 therefore still gives 100. RandomUtil.roll decides from this
     * percentage.
     */
    public final void showFeedAd() {
        AppConfigManager config = AppConfigManager.getInstance();
        int percent = 100;
        InitConfig initConfig = config.initConfig;
        if (initConfig != null && initConfig.getFeedAdPercent() > 0) {
            percent = config.initConfig.getFeedAdPercent();
        }

        if (RandomUtil.roll(percent))
            AdManager.getInstance().showFeed(this, adContainer, adFrame);
    }

    /**
     * Takes the head of AdManager's express-ad queue. The queue is refilled when it is empty, or
     * when fewer than 2 remain after taking one; for example, 2 queued leaves 1 and triggers a
     * reload. With nothing queued, the method reports 1003 and returns without an ad, and a later
     * call may find the reloaded ones.
     */
    public final void showInteractionAd() {
        AdManager adManager = AdManager.getInstance();
        // Cleared first, so the null check below reflects only this call.
        bannerAd = null;
        if (adManager.expressAds.size() < 1) {
            adManager.loadExpressAds();
        } else {
            bannerAd = adManager.expressAds.get(0);
            adManager.expressAds.remove(0);
            if (adManager.expressAds.size() < 2) {
                adManager.loadExpressAds();
            }
        }
        if (bannerAd == null) {
            AdReporter.getInstance().report(this, 1003);
            return;
        }
        bannerAd.setExpressInteractionListener(new BannerAdInteractionListener(this));
        // The download listener is attached only to ads whose interaction type is a download;
        // listeners are set before render.
        if (bannerAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bannerAd.setDownloadListener(new BannerAdDownloadListener(this));
        }
        bannerAd.render();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //coin button pulse animation
        coinAnimation = new ScaleAnimation(0.9f, 1.1f,
                0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        coinAnimation.setDuration(200);//设置动画持续时长
        coinAnimation.setRepeatMode(Animation.REVERSE);//设置反方向执行
        coinAnimation.setRepeatCount(Animation.INFINITE);//重复次数
        // The pulse scales from 0.9 to 1.1 around the icon's centre.
        getCoinIcon.startAnimation(coinAnimation);

        // Starts the notice loop. For example, if roll(3, 5) returns 4, the first notice arrives
        // after 400 ms.
        sendDelayedMessage(5, RandomUtil.roll(3, 5) * 100);

        Countdown timer = Countdown.getInstance();
        CountdownCallback countdownCallback = new CountdownCallback(this);
        // total and left are both set, so the shared countdown restarts full with a callback bound
        // to this activity.
        timer.total = 60L;
        timer.left = 60L;
        timer.callback = countdownCallback;

        // The app id comes from the manifest, else from the package. If both are empty, onCreate
        // returns before the version check, after the animation, notices and countdown have
        // already been set up.
        String app_id = AppIds.fromManifest(this);
        if (StringUtils.isEmpty(app_id)) {
            app_id = AppIds.fromPackage(this);
            if (StringUtils.isEmpty(app_id))
                return;
        }

        int versionCode = AppUtils.getAppVersionCode();
        String versionName = AppUtils.getAppVersionName();

        // The query carries the app id, the Android ID, the version code and the version name;
        // AppCheckCallback handles the response.
        String url = String.format("http://api.service.example/.m/do.ashx/app?app_id=%s&android_id=%s&vercode=%d&version=%s",
                app_id, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), versionCode, versionName);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new AppCheckCallback());

    }

    @Override
    public void initAfterLaunch() {
        sendDelayedMessage(0, 300);

        // Lets other code switch tabs by type through selectTab.
        AppManager.getInstance().tabSwitcher = this;

        String storedVersion = SPUtils.getInstance().getString(Constants.VERSION_KEY);
        // The privacy dialog appears only when the stored version equals PRIVACY_VERSION and the
        // first-time flag is still true. The flag is cleared before posting, so the dialog shows
        // once.
        if (storedVersion.equals(Constants.PRIVACY_VERSION) && SPUtils.getInstance().getBoolean(Constants.PRIVACY_FIRST_KEY, true)) {
            SPUtils.getInstance().put(Constants.PRIVACY_FIRST_KEY, false);
            sendDelayedMessage(1, 1500);
        }


        // firstStartApp defaults to true. The first run gets the coin dialog. Later runs may get a
        // reward video, with a chance of 30 unless the config gives a positive percent.
        if (!SPUtils.getInstance().getBoolean("firstStartApp", true)) {
            AppConfigManager config = AppConfigManager.getInstance();
            int percent = 30;
            InitConfig initConfig = config.initConfig;
            if (initConfig != null && initConfig.getRewardAdPercent() > 0) {
                percent = config.initConfig.getRewardAdPercent();
            }
            if (RandomUtil.roll(percent)) {
                AdManager adManager = AdManager.getInstance();

                if (adManager.isRewardVideoReady()) {
                    Bundle extra = new Bundle();
                    extra.putInt(ClassNameConstants.EXTRA_AD_SCENE, 1001);
                    // Started for result 1002; onActivityResult then posts code 4, so the coin
                    // dialog follows the video.
                    openActivityForResult(RewardVideoActivity.class, extra, 1002);
                } else {
                    AdReporter.getInstance().report(this, 1001);
                }
            }
        } else {
            sendDelayedMessage(4, 500);
        }

        // Written after both branches, so only the very first run takes the coin-dialog branch.
        SPUtils.getInstance().put("firstStartApp", false);
    }

    @Override
    public void initView() {
        EventCenter.coinCountEvent.observe(this, new CoinCountObserver(this));
        EventCenter.cashEvent.observe(this, new CashObserver(this));
        EventCenter.coinCashEvent.observe(this, new CoinCashObserver(this));

        final CashFragment cashFragment = new CashFragment();

        ScratchFragment scratchFragment = new ScratchFragment();

        SelfFragment selfFragment = new SelfFragment();

        final BeautifyFragment beautifyFragment = new BeautifyFragment();

        GameFragment gameFragment = new GameFragment();

        fragments = new ArrayList<>();
        // If reading the configured order throws, tabOrder keeps its field array, and that array
        // is filled with the identity order 0 to 4.
        try {
            tabOrder = AppConfigManager.getInstance().getTabOrder();
        } catch (Exception ex) {
            ex.printStackTrace();
            tabOrder[0] = 0;
            tabOrder[1] = 1;
            tabOrder[2] = 2;
            tabOrder[3] = 3;
            tabOrder[4] = 4;
        }

        tabTitles = getResources().getStringArray(R.array.main_bottom_des);

        // Title, icons and fragment are all chosen by tab type. For example, tabOrder {1,0,2,3,4}
        // puts the game tab at position 0 and beautify at position 1.
        for (int index : tabOrder) {
            tabItems.add(new TabItem(tabTitles[index], tabSelectedIcons[index], tabNormalIcons[index]));

            if (index == 0)
                fragments.add(beautifyFragment);
            else if (index == 1)
                fragments.add(gameFragment);
            else if (index == 2)
                fragments.add(scratchFragment);
            else if (index == 3)
                fragments.add(cashFragment);
            else if (index == 4)
                fragments.add(selfFragment);
        }

        mainTabLayout.setTabData(tabItems);
        // Tab clicks move the pager, and onPageSelected moves the tab bar, which keeps both on the
        // same position.
        mainTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mainViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });



        // bind view pager
        mainViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mainTabLayout.setCurrentTab(position);

                // A feed ad may show on every page change unless CashFragment's static skipFeedAd
                // flag is set.
                if (!CashFragment.skipFeedAd) {
                    showFeedAd();
                }

                int type = getCurrentTabType();
                // Leaving the cash tab restarts the pulse, because entering it cleared the
                // animation.
                if (type == 3) {
                    getCoinExchangeButton.setText("兑换现金");
                    getCoinIcon.clearAnimation();
                    getCoinIcon.setVisibility(View.GONE);
                } else {
                    getCoinExchangeButton.setText("去赚钱");
                    getCoinIcon.setVisibility(View.VISIBLE);
                    getCoinIcon.startAnimation(coinAnimation);
                }


                // The self tab hides the whole top bar and any notice being shown.
                if (type == 4) {
                    topBar.setVisibility(View.GONE);
                    notifyText.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps every page alive, so switching tabs never recreates a fragment.
        mainViewPager.setOffscreenPageLimit(tabTitles.length);

       /////////////////////////////
       //// init floating magnet view
       /////////////////////////////
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置初始位置，默认左上角
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // The floating view sits at the bottom end, with 13 px right and 300 px bottom margins
        // (setMargins takes pixels).
        params.setMargins(params.leftMargin, params.topMargin, 13, 300);
        // The floating view is attached to this activity before its icon, params and add call are
        // applied; its listener is a MagnetListener bound to this activity.
        FloatingView.get().attach(this);
        FloatingView.get().icon(R.mipmap.mfz);
        FloatingView.get().layoutParams(params);
        FloatingView.get().add();
        FloatingView.get().listener(new MagnetListener(this));


    }





    /**
     * Entry point for other code through AppManager.tabSwitcher; it takes a tab type, not a pager
     * position.
     */
    @Override
    public void selectTab(int type) {
        selectTabByType(type);
    }

    public final int getCurrentTabType() {
        int index = mainViewPager.getCurrentItem();
        // For example, with tabOrder {1,0,2,3,4} and position 0 current, this returns 1.
        return tabOrder[index];
    }

    /**
     * Searches tabOrder linearly for the type. For example, type 0 in {1,0,2,3,4} gives position
     * 1. A type that is not present leaves pos at -1, and nothing changes.
     */
    public final void selectTabByType(int type) {
        int pos = -1;

        for (int i = 0; i < tabOrder.length; ++i) {
            if (tabOrder[i] == type) {
                pos = i;
                break;
            }
        }


        if (pos >= 0)
            mainViewPager.setCurrentItem(pos);
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        // Releasing the handler drops pending messages and runnables, such as the notice loop and
        // the delayed banner reload, before the activity goes away.
        releaseHandler();
        AdManager.getInstance().close(adContainer);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown; handleBackPressed decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A visible feed ad is closed first. Otherwise the first press shows a toast and opens a 2 s
     * window, and a second press inside that window exits. For example, presses at 0 s and 1.5 s
     * exit; a second press at 2.5 s only starts a new window.
     */
    public void handleBackPressed() {
        if (adContainer.getVisibility() == View.VISIBLE) {
            AdManager.getInstance().close(adContainer);
            return;
        }

        if (!exitPending) {
            exitPending = true;
            ToastUtils.showShort(R.string.toast_click_again_exit);
            sendDelayedMessage(1001, 2000);
            return;
        }


        AppUtils.exitApp();
    }

    /**
     * These static wrappers let listener and callback objects that hold the activity reach its
     * instance methods.
     */
    public static void loadInteractionAd(MainActivity activity) {
        activity.showInteractionAd();
    }

    public static void sendDelayedMessage(MainActivity activity, int what, long delay) {
        activity.sendDelayedMessage(what, delay);
    }

    /**
     * startPage and openPage both call openActivity.
     */
    public static void startPage(MainActivity activity, Class page) {
        activity.openActivity(page);
    }

    public static void openPage(MainActivity activity, Class page) {
        activity.openActivity(page);
    }

    /**
     * Missing permissions are requested one per call, all with request code 1.
     * onRequestPermissionsResult calls this again, so the next missing permission is requested
     * after each answer; a denied one is not asked again. Below Android M no runtime request is
     * needed.
     */
    public final boolean checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // The order checked is read storage, write storage, Wi-Fi state, change Wi-Fi state,
        // internet, phone state, then network state; a permission that is granted or already
        // denied is skipped.
        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                && !deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }

        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                && !deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }

        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.ACCESS_WIFI_STATE})
                && !deniedPermissions.contains(Manifest.permission.ACCESS_WIFI_STATE)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1);
            return false;
        }

        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.CHANGE_WIFI_STATE})
                && !deniedPermissions.contains(Manifest.permission.CHANGE_WIFI_STATE)) {
            requestPermissions(new String[]{Manifest.permission.CHANGE_WIFI_STATE}, 1);
            return false;
        }

        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.INTERNET})
                && !deniedPermissions.contains(Manifest.permission.INTERNET)) {
            requestPermissions(new String[]{Manifest.permission.INTERNET}, 1);
            return false;
        }

        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.READ_PHONE_STATE})
                && !deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            return false;
        }

        if (!PermissionUtils.isGranted(new String[]{Manifest.permission.ACCESS_NETWORK_STATE})
                && !deniedPermissions.contains(Manifest.permission.ACCESS_NETWORK_STATE)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 1);
            return false;
        }
        // Reached only once every listed permission is either granted or recorded as denied.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (1 == requestCode) {
            // The loop is bounded by both arrays. An empty result adds nothing, so the next
            // checkPermissions call asks for the same permission again.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            checkPermissions();
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 moves to the cash tab; code 1002 comes back from the reward video and queues the
        // coin dialog.
        if (requestCode == 2) {
            selectTabByType(3);
        } else if (1002 == requestCode)
            sendDelayedMessage(4, 500);
    }

    /**
     * This jumps to tab type 4 (the self tab), at whatever pager position tabOrder puts it.
     */
    @Event(R.id.tv_get_cash)
    private void onGetCashClick(View view) {
        // A click that ClickGuard rejects does nothing.
        if (!ClickGuard.isValidClick())
            return;
        selectTabByType(4);
    }

    /**
     * This handler has no ClickGuard check.
     */
    @Event(R.id.tv_get_coin)
    private void onGetCoinClick(View view) {
        selectTabByType(3);
    }

    @Event(R.id.btn_get_coin_exchange)
    private void onGetCoinExchangeClick(View view) {
        if (!ClickGuard.isValidClick())
            return;
        // The first press moves to the cash tab; a press while already on it opens the exchange
        // dialog.
        if (getCurrentTabType() != 3)
            selectTabByType(3);
        else {
            AppManager.getInstance().showExchangeDialog(new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }

    }

    @Event(R.id.close_ad_Iv)
    private void onCloseAdClick(View view) {
        // Closes the feed ad, the same as a back press while it is visible.
        AdManager.getInstance().close(adContainer);
    }

    /**
     * The banner is cleared and destroyed now, and a new interaction ad is loaded 30 s later,
     * unless the screen is destroyed first (onDestroy releases the handler).
     */
    @Event(R.id.closeBannerAdIv)
    private void onCloseBannerAd(View view) {
        bannerAdContainer.removeAllViews();
        bannerContainer.setVisibility(View.GONE);
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        // Posted on the activity's handler, which is why releaseHandler in onDestroy also cancels
        // this reload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInteractionAd(MainActivity.this);
            }
        }, 30000);
    }

    /**
     * getItem reads fragments while getCount uses tabTitles.length. The pages match the tabs only
     * when the string array has one title per entry of tabOrder, five each here.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}

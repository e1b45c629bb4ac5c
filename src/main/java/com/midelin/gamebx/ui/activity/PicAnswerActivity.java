/*
 * Runs a picture-idiom quiz screen. It fetches a question through PicIdiomManager and HttpClient,
 * shows the picture, fills one grid with answer slots and another with shuffled candidate
 * characters, and shows the remaining and answered counts. Button handlers bound by xUtils @Event
 * annotations lead to loadQuestion, to a reward video, or to a coin flow: a confirm dialog, then
 * reduceGold, then showAnswerTip. The tip state (tipCount, answerIndex, currentAnswer) lives in
 * the PicIdiomManager singleton and is reset on each successful load. An empty remaining-count
 * text means no question is loaded yet, so most handlers start a load instead of acting. Each
 * resume swaps in a cached express ad, and static helpers let outside listener classes call back
 * into the activity.
 */
package com.midelin.gamebx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.app.model.AdConfig;
import com.game.app.model.PicAnswerInfo;
import com.game.app.model.PicIdiomItem;
import com.game.app.model.PicTipItem;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.callback.OnDialogResultListener;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.manager.AppConfigManager;
import com.gamebox.app.manager.PicIdiomCallback;
import com.gamebox.app.manager.PicIdiomManager;
import com.gamebox.app.manager.ReduceGoldCallback;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.dialog.ExitConfirmDialog;
import com.gamebox.app.ui.dialog.RuleDialog;
import com.gamebox.app.ui.listener.ExpressAdListener;
import com.gamebox.app.ui.listener.IdiomItemClickListener;
import com.gamebox.app.ui.listener.TipDialogResultListener;
import com.gamebox.app.ui.listener.TipItemClickListener;
import com.gamebox.app.util.ClassNameConstants;
import com.gamebox.app.util.ClickGuard;
import com.gamebox.app.util.ImageLoader;
import com.gamebox.app.util.ObjectUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.PicIdiomAdapter;
import com.midelin.gamebx.ui.adapter.PicTipAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pic_answer)
public class PicAnswerActivity extends BaseActivity {

    /**
     * Last question response that was not null. It stays null until loadQuestion succeeds, and its
     * status decides whether onResume shows the no-count dialog.
     */
    public PicAnswerInfo answerInfo;
    @ViewInject(R.id.restCountTv)
    public TextView restCountTv;
    @ViewInject(R.id.idiomPicIv)
    public ImageView idiomPicIv;
    @ViewInject(R.id.answerCountTv)
    public TextView answerCountTv;
    @ViewInject(R.id.answerTipLl)
    public LinearLayout answerTipLl;
    @ViewInject(R.id.tipNumberTv)
    public TextView tipNumberTv;
    @ViewInject(R.id.idiomRv)
    public RecyclerView idiomRv;
    /**
     * Answer characters parsed from the response's answers JSON. Index i matches answer slot i+1
     * in idiomAdapter, because a marker item is placed at each end of that list.
     */
    public List<String> answerList;
    public PicTipAdapter tipAdapter;
    @ViewInject(R.id.tipWordRv)
    public RecyclerView tipWordRv;
    public PicIdiomAdapter idiomAdapter;
    @ViewInject(R.id.adConFl)
    public RelativeLayout adConFl;
    public ExitConfirmDialog exitDialog;
    /**
     * Express ad now shown in adConFl. This activity destroys it when loadAd replaces it and in
     * onDestroy.
     */
    public TTNativeExpressAd expressAd;
    public int clickCount = 0;
    /**
     * Read from the "newUser" intent extra in onSetupEmpty, with false as the default.
     */
    public boolean newUser = false;

    /**
     * 观看视频跳过
     */
    @Event(R.id.videoSkipTv)
    private void onVideoSkipClick(View v) {
        // ClickGuard filters rapid repeat taps. A rejected tap does nothing.
        if (!ClickGuard.isValidClick()) {
            return;
        }
        // restCountTv is only filled once a question response arrives, so empty text means there
        // is nothing to skip, and a load starts instead.
        if (ObjectUtils.isEmpty(restCountTv.getText().toString())) {
            loadQuestion();
            return;
        }
        answerTipLl.setVisibility(View.GONE);
        AdManager manager = AdManager.getInstance();
        // When no reward video is ready, the user gets a retry toast and the miss is reported with
        // the same code that would be passed to the video screen.
        if (!manager.isRewardVideoReady()) {
            ToastUtils.showShort("请稍后再试！");
            AdReporter.getInstance().report(this, 1501);
            return;
        }
        Bundle args = new Bundle();
        // answerInfo is non-null here, because restCountTv is only given text after a non-null
        // response has been stored.
        args.putString(ClassNameConstants.KEY_STATUS, answerInfo.getStatus());
        args.putInt(ClassNameConstants.KEY_AD_CODE, 1501);
        openActivity(RewardVideoActivity.class, args);
    }

    /**
     * 展示答案
     */
    @Event(R.id.showAnswerTv)
    private void onShowAnswerTipClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        if (ObjectUtils.isEmpty(restCountTv.getText().toString())) {
            loadQuestion();
        } else {
            // Toggles the tip panel between VISIBLE and GONE. An INVISIBLE panel is left as it is.
            if (answerTipLl.getVisibility() == View.VISIBLE) {
                answerTipLl.setVisibility(View.GONE);
            } else if (answerTipLl.getVisibility() == View.GONE) {
                answerTipLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 消耗金币获取答案提示
     */
    @Event(2131230815)
    private void onAnswerTipClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        if (ObjectUtils.isEmpty(restCountTv.getText().toString())) {
            loadQuestion();
            return;
        }
        answerTipLl.setVisibility(View.GONE);
        PicIdiomManager manager = PicIdiomManager.getInstance();
        // Only a confirmed dialog spends coins. reduceGold then reveals a tip once the server
        // reports success.
        OnDialogResultListener listener = new OnDialogResultListener() {
            @Override
            public void onResult(boolean isConfirmed) {
                if (isConfirmed) {
                    reduceGold();
                }
            }
        };
        Intent intent;
        // With no tips left, only a notice dialog opens, and it has no listener, so no coins can
        // be spent from this branch.
        if (manager.tipCount <= 0) {
            intent = CoinDialogActivity.buildDoubleNowIntent(this,
                    getString(R.string.str_no_count),
                    getString(R.string.str_keep_answer),
                    false,
                    AppConfigManager.getInstance().isDoubleEnabled(),
                    11, null);
        } else {
            AppConfigManager configManager = AppConfigManager.getInstance();
            AdConfig adConfig = configManager.adConfig;
            // The prompt comes from the ad config when that config exists and has non-empty text.
            // Otherwise the built-in prompt is used.
            String message = adConfig != null && !ObjectUtils.isEmpty(adConfig.getCoinTipText())
                    ? configManager.adConfig.getCoinTipText() : "是否消耗100金币";
            intent = CoinDialogActivity.buildDoubleIntent(this,
                    message,
                    "取消继续答题",
                    false,
                    "确认使用",
                    AppConfigManager.getInstance().isDoubleEnabled(),
                    33, listener);
        }
        startActivity(intent);
    }

    /**
     * 显示答案提示
     */
    public final void showAnswerTip() {
        // The adapter list has a marker item at each end, so positions 1 to size-2 are the answer
        // slots. Index i here therefore lines up with answerList index i; a four-character idiom
        // gives six adapter items and indexes 0 to 3.
        List<PicIdiomItem> allWordList = new ArrayList<>();
        for (int i = 1; i < idiomAdapter.getData().size() - 1; i++) {
            allWordList.add(idiomAdapter.getItem(i));
        }
        PicIdiomManager manager = PicIdiomManager.getInstance();
        boolean canAnswer = true;
        if (manager.tipCount > 0) {
            // One placeholder per idiom character. Each revealed character overwrites its
            // placeholder in the tip text.
            List<String> needAppendList = new ArrayList<>();
            needAppendList.add("__");
            needAppendList.add("__");
            needAppendList.add("__");
            needAppendList.add("__");
            StringBuilder answerText = new StringBuilder(this.getString(R.string.str_tip));
            // The character revealed by the previous tip stays in the text alongside the new one.
            if (!ObjectUtils.isEmpty(manager.currentAnswer)) {
                needAppendList.set(manager.answerIndex, manager.currentAnswer);
            }
            // 判断是否有空位
            int randomIndex = -1;
            // The first choice is the first empty slot other than the one already revealed.
            for (int i = 0; i < allWordList.size(); i++) {
                if (ObjectUtils.isEmpty(allWordList.get(i).getWord()) && manager.answerIndex != i) {
                    randomIndex = i;
                    break;
                }
            }
            if (randomIndex == -1) {
                // 没有空位则获取一个错误答案的位置
                for (int i = 0; i < allWordList.size(); i++) {
                    PicIdiomItem item = allWordList.get(i);
                    if (!item.getWord().equals(item.getAnswer()) && manager.answerIndex != i) {
                        randomIndex = i;
                        break;
                    }
                }
            }
            // If no slot qualifies, the previous index is kept and the same character is shown
            // again. Example: answerIndex 0, slots [right, empty, x, y] gives randomIndex 1, so
            // the tip shows the characters at 0 and 1 followed by two placeholders.
            manager.answerIndex = randomIndex == -1 ? manager.answerIndex : randomIndex;
            manager.currentAnswer = answerList.get(manager.answerIndex);
            needAppendList.set(manager.answerIndex, manager.currentAnswer);
            for (int i = 0; i < needAppendList.size(); i++) {
                answerText.append(needAppendList.get(i)).append(" ");
            }
            // One tip is spent per dialog. tipCount is set back to 2 on every successful load.
            manager.tipCount--;
            String title = getString(R.string.str_answer_tip);
            String content = answerText.toString();
            AdConfig adConfig = AppConfigManager.getInstance().adConfig;
            // The tip dialog is closable unless the config says otherwise. A missing config counts
            // as closable.
            boolean closable = adConfig == null || adConfig.isClosable();
            Intent intent = TipAnswerDialogActivity.createIntent(this, title, content, closable, 11);
            startActivity(intent);
        } else {
            canAnswer = false;
            startActivity(CoinDialogActivity.buildDoubleNowIntent(this,
                    getString(R.string.str_no_count),
                    getString(R.string.str_keep_answer),
                    false,
                    AppConfigManager.getInstance().isDoubleEnabled(),
                    11, null));
        }
        // canAnswer is false only in the no-tips branch, so the counter changes only when a tip
        // was actually used.
        if (canAnswer) {
            tipNumberTv.setText(String.valueOf(PicIdiomManager.getInstance().tipCount));
        }
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public void onSetupEmpty() {
        newUser = getIntent().getBooleanExtra("newUser", false);
        // The first question is loaded only when none is shown yet.
        if (ObjectUtils.isEmpty(restCountTv.getText().toString())) {
            loadQuestion();
        }
    }

    public boolean rewardPending = false;

    @Override
    public void readIntentExtras() {
    }

    /**
     * Requests a question through PicIdiomCallback and rebuilds the picture, counts and both grids
     * in the success callback. A null result or a failure opens the retry dialog from
     * showTipDialog instead.
     */
    public final void loadQuestion() {
        PicIdiomManager idiomManager = PicIdiomManager.getInstance();
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                PicAnswerInfo result = (PicAnswerInfo) data;
                if (result != null) {
                    answerInfo = result;
                    // For status "-1" or "-2", the remaining count is shown as 0 and the no-count
                    // dialog opens, and neither grid is rebuilt.
                    if (answerInfo.getStatus().equals("-1")
                            || answerInfo.getStatus().equals("-2")) {
                        restCountTv.setText(String.format(getResources().getString(R.string.str_answer_2), 0));
                        showNoCountDialog();
                    } else {
                        String answersJson = result.getAnswersJson();
                        String tipWordsJson = result.getTipWordsJson();
                        String imageUrl = result.getImageUrl();
                        int restCount = result.getRestCount();
                        int answerCount = result.getAnswerCount();
                        answerCountTv.setText(String.format(getResources().getString(R.string.str_answer_1), answerCount));
                        restCountTv.setText(String.format(getResources().getString(R.string.str_answer_2), restCount));
                        // Resets the tip state for the new question: two tips are available and
                        // nothing has been revealed yet.
                        PicIdiomManager.getInstance().tipCount = 2;
                        PicIdiomManager.getInstance().currentAnswer = "";
                        PicIdiomManager.getInstance().answerIndex = -1;
                        tipNumberTv.setText(String.valueOf(PicIdiomManager.getInstance().tipCount));
                        ImageLoader.loadImage(idiomPicIv, imageUrl, R.mipmap.icon_launcher, PicAnswerActivity.this);
                        answerList = new Gson().fromJson(answersJson, new TypeToken<List<String>>() {}.getType());


                        List<PicIdiomItem> allWordList = new ArrayList<>();
                        // Each slot holds its answer character and an empty word. The two marker
                        // items built with true bracket the slots at position 0 and at the end.
                        for (int i = 0; i < answerList.size(); i++) {
                            allWordList.add(new PicIdiomItem(answerList.get(i), ""));
                        }
                        allWordList.add(0, new PicIdiomItem(true));
                        allWordList.add(new PicIdiomItem(true));
                        // Layout managers and adapters are created on the first load only. Later
                        // loads swap the data in, and the idiom grid's selection moves back to
                        // position 1, the first answer slot.
                        if (idiomAdapter == null) {
                            idiomRv.setLayoutManager(new GridLayoutManager(PicAnswerActivity.this, 6));
                            idiomAdapter = new PicIdiomAdapter(allWordList);
                            idiomAdapter.setOnItemClickListener(new IdiomItemClickListener(PicAnswerActivity.this));
                            idiomRv.setAdapter(idiomAdapter);
                        } else {
                            idiomAdapter.setSelectedPosition(1);
                            idiomAdapter.setNewData(allWordList);
                        }

                        List<String> tipWords = new Gson().fromJson(tipWordsJson, new TypeToken<List<String>>() {}.getType());
                        // Shuffled so the candidates do not appear in answer order. Each item is
                        // given its position in the shuffled list.
                        Collections.shuffle(tipWords);
                        List<PicTipItem> tipWordList = new ArrayList<>();
                        for (int i = 0; i < tipWords.size(); i++) {
                            tipWordList.add(new PicTipItem(tipWords.get(i), i));
                        }
                        if (tipAdapter == null) {
                            tipWordRv.setLayoutManager(new GridLayoutManager(PicAnswerActivity.this, 6));
                            tipAdapter = new PicTipAdapter(tipWordList);
                            tipAdapter.setOnItemClickListener(new TipItemClickListener(PicAnswerActivity.this));
                            tipWordRv.setAdapter(tipAdapter);
                        } else {
                            tipAdapter.setNewData(tipWordList);
                        }
                    }
                } else {
                    showTipDialog(PicAnswerActivity.this);
                }
            }

            @Override
            public void onFailure(Object data) {
                // A failure message is shown as a toast when one is present, and the retry dialog
                // opens either way.
                if (!ObjectUtils.isEmpty(data)) {
                    ToastUtils.showShort(data.toString());
                }
                showTipDialog(PicAnswerActivity.this);
            }
        };
        RequestParams params = idiomManager.buildRequestParams(PicIdiomManager.picIdiomUrl);
        HttpClient.getInstance().request(params, new PicIdiomCallback(idiomManager, dataCallback));
    }

    /**
     * 扣金币
     */
    public final void reduceGold() {
        // Asks the server to deduct coins for a tip. Its callbacks show the server's message in a
        // notice dialog, and only success reveals the tip.
        PicIdiomManager manager = PicIdiomManager.getInstance();
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // An empty success payload does nothing. This means no tip is revealed and no
                // dialog is shown.
                if (!ObjectUtils.isEmpty(data)) {
                    showAnswerTip();
                    startActivity(CoinDialogActivity.buildDoubleNowIntent(PicAnswerActivity.this, data + "",
                            getResources().getString(R.string.str_i_know),
                            false,
                            AppConfigManager.getInstance().isDoubleEnabled(),
                            30, null));
                }
            }

            @Override
            public void onFailure(Object data) {
                if (!ObjectUtils.isEmpty(data)) {
                    startActivity(CoinDialogActivity.buildDoubleNowIntent(PicAnswerActivity.this, data + "",
                            getResources().getString(R.string.str_i_know),
                            false,
                            AppConfigManager.getInstance().isDoubleEnabled(),
                            29, null));
                }
            }
        };
        RequestParams params = manager.buildRequestParams("page/reduce/gold");
        // The type parameter is sent as "2" in the request body.
        params.addBodyParameter(ClassNameConstants.KEY_TYPE, 2 + "");
        try {
            // The JSON request replaces the form one. If that throws, the form params are posted
            // as they are.
            params = ObjectUtil.toJsonParams(params.getUri(), params.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This request is posted straight through xUtils, not through HttpClient.
        x.http().post(params, new ReduceGoldCallback(manager, dataCallback));
    }

    @Event(R.id.backIv)
    private void onBackClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }

    @Event(R.id.answerRuleTv)
    private void onRuleClick(View v) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        RuleDialog ruleDialog = new RuleDialog(this, getString(R.string.pic_idiom_activity_rule));
        ruleDialog.showAtGravity(Gravity.CENTER);
    }

    public final void loadAd() {
        // Ads are hidden only when a config exists and disables them. A missing config leaves ads
        // on.
        AdConfig adConfig = AppConfigManager.getInstance().adConfig;
        boolean hideAd = false;
        if (adConfig != null) {
            hideAd = !adConfig.isAdEnabled();
        }
        if (hideAd) {
            adConFl.setVisibility(View.GONE);
            return;
        }
        AdManager adManager = AdManager.getInstance();
        List<TTNativeExpressAd> adList = adManager.expressAds;
        TTNativeExpressAd ttNativeExpressAd = null;
        // Takes the oldest cached ad and refills the cache when it is empty or drops below two.
        // With three cached, one is taken and two remain, so no load starts; with two cached, one
        // remains and a load starts.
        if (adList.size() < 1) {
            adManager.loadExpressAds();
        } else {
            ttNativeExpressAd = adList.get(0);
            adList.remove(0);
            if (adList.size() < 2) {
                adManager.loadExpressAds();
            }
        }
        // The ad taken on an earlier resume is released before the new one replaces it.
        if (expressAd != null) {
            expressAd.destroy();
        }
        // An empty cache leaves expressAd null, so the container is hidden and the miss is
        // reported.
        expressAd = ttNativeExpressAd;
        if (expressAd == null) {
            adConFl.setVisibility(View.GONE);
            AdReporter.getInstance().report(this, 1505);
        } else {
            adConFl.setVisibility(View.VISIBLE);
            // One listener class handles interaction, dislike and download events, each built with
            // the same code and the ad container.
            expressAd.setExpressInteractionListener(new ExpressAdListener(this, 1505, adConFl));
        /* 赋值dislike监听 */
            expressAd.setDislikeCallback(this, new ExpressAdListener(this, 1505, adConFl));
        /* Apk类型广告添加Download */
            if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                expressAd.setDownloadListener(new ExpressAdListener(this, 1505, adConFl));
            }
            // Rendering is asynchronous, and its outcome reaches the interaction listener set
            // above.
            expressAd.render();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
        // A stored status of "-1" shows the no-count dialog again on every resume. Otherwise the
        // question reloads only if the manager asks for a refresh.
        if (answerInfo != null && answerInfo.getStatus().equals("-1")) {
            restCountTv.setText(String.format(getResources().getString(R.string.str_answer_2), 0));
            showNoCountDialog();
        } else {
            PicIdiomManager idiomManager = PicIdiomManager.getInstance();
            if (idiomManager.needRefresh) {
                // The flag is cleared before loading, so each request for a refresh causes one
                // reload.
                idiomManager.needRefresh = false;
                loadQuestion();
            }
        }
    }

    public final void showNoCountDialog() {
        // At most one exit dialog is open at a time. The field is cleared only in its result
        // handler, which also closes the activity.
        if (exitDialog != null) {
            return;
        }
        exitDialog = new ExitConfirmDialog(this,
                getResources().getString(R.string.str_answer_no_count),
                getResources().getString(R.string.str_other_task),
                new OnDialogResultListener() {
                    @Override
                    public void onResult(boolean isConfirmed) {
                        exitDialog = null;
                        finish();
                    }
                });
        exitDialog.showAtGravity(Gravity.CENTER);
    }

    /**
     * Opens a dialog offering a retry. Its TipDialogResultListener receives the activity so it can
     * call back in.
     */
    public static void showTipDialog(PicAnswerActivity activity) {
        activity.startActivity(CoinDialogActivity.buildDoubleIntent(activity, activity.getString(R.string.str_tip_msg),
                activity.getString(R.string.str_cancel),
                false,
                activity.getString(R.string.str_tip_btn),
                true,
                40,
                new TipDialogResultListener(activity)));
    }

    // 供外部监听器调用的入口
    public static void requestReduceGold(PicAnswerActivity activity) {
        activity.reduceGold();
    }

    /**
     * Both this helper and launchActivityFrom forward to openActivity, so outside listeners can
     * start screens through the activity.
     */
    public static void startActivityFrom(PicAnswerActivity activity, Class cls, Bundle bundle) {
        activity.openActivity(cls, bundle);
    }

    public static void requestAnswerTip(PicAnswerActivity activity) {
        activity.showAnswerTip();
    }

    public static void launchActivityFrom(PicAnswerActivity activity, Class cls, Bundle bundle) {
        activity.openActivity(cls, bundle);
    }

    /**
     * Lets an outside listener start a fresh question load.
     */
    public static void requestQuestion(PicAnswerActivity activity) {
        activity.loadQuestion();
    }

    @Override
    public void onDestroy() {
        // Releases the ad still held when the screen is destroyed, before the base class tears
        // down.
        if (expressAd != null) {
            expressAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

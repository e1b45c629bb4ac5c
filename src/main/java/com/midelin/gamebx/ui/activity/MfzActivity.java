package com.midelin.gamebx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.app.model.GoodsItem;
import com.gamebox.app.manager.AdManager;
import com.gamebox.app.manager.AdReporter;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.listener.GoodsChildClickListener;
import com.gamebox.app.ui.listener.GoodsItemClickListener;
import com.gamebox.app.util.ClassNameConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.GoodsAdapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mfz)
public class MfzActivity extends BaseActivity {

    @ViewInject(R.id.rv_goods)
    public RecyclerView goodsRecyclerView;
    public GoodsAdapter goodsAdapter;
    public List<GoodsItem> goodsList;

    public int dailyLimit = 20;
    public int todayVideoCount = 0;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); //日期格式化

    public final void startRewardVideo(int goodsId) {
        int videoType = SPUtils.getInstance().getInt("last_video_type", 2); //上次播放视频类型
        Bundle args = new Bundle();
        args.putInt("goods_id", goodsId); //透传其他参数
        args.putBoolean("is_reward_video", videoType == 2);  //标识是否是激励视频
        if (videoType == 2) { //激励视频
            args.putInt(ClassNameConstants.EXTRA_AD_SCENE, 3001);
            if (!AdManager.getInstance().isRewardVideoReady()) {
                ToastUtils.showShort("请稍后再试！");
                AdReporter.getInstance().report(this, 3001);
                return;
            }
            SPUtils.getInstance().put("last_video_type", 1);
        } else { //非激励视频
            args.putInt(ClassNameConstants.EXTRA_AD_SCENE, 3002);
            if (AdManager.getInstance().getVideoAd() == null) {
                ToastUtils.showShort("请稍后再试！");
                AdReporter.getInstance().report(this, 3002);
                return;
            }
            SPUtils.getInstance().put("last_video_type", 2);
        }
        openActivityForResult(RewardVideoActivity.class, args, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 10001 || resultCode != Activity.RESULT_OK) { //请求码不对或结果不成功
            return;
        }
        if (data == null) { //防止闪退
            return;
        }
        int goodsId = data.getIntExtra("goods_id", 0);
        todayVideoCount++;
        String countSpKey = String.format("%s_count", dateFormat.format(new Date()));
        SPUtils.getInstance().put(countSpKey, todayVideoCount);
        for (GoodsItem goodsItem : goodsList) {
            if (goodsItem.getId() == goodsId) {
                int videoCount = goodsItem.getWatchedCount() + 1;
                String goodsCountSpKey = String.format("video_count_%d", goodsId);
                SPUtils.getInstance().put(goodsCountSpKey, videoCount);
                goodsItem.setWatchedCount(videoCount);
                goodsAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //竖排2个
        goodsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goodsAdapter = new GoodsAdapter(goodsList);
        goodsAdapter.setEnableLoadMore(false);
        goodsAdapter.setOnItemChildClickListener(new GoodsChildClickListener(this));
        goodsAdapter.setOnItemClickListener(new GoodsItemClickListener(this));
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public void onSetupEmpty() {

    }

    @Override
    public void initData() {
        long installDate = SPUtils.getInstance().getLong("install_date", 0L);
        if (installDate == 0) {
            installDate = new Date().getTime();
            SPUtils.getInstance().put("install_date", installDate);
        }
        long installDays = (new Date().getTime() - installDate) / 1000 / 3600 / 24;
        installDays = installDays < 0 ? 0 : installDays;
        String curDateStr = dateFormat.format(new Date());
        //今日视频数量
        String countSpKey = String.format("%s_count", curDateStr);
        todayVideoCount = SPUtils.getInstance().getInt(countSpKey, 0);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<GoodsItem>>(){}.getType();
        String goodListJson = "[{\"id\":1,\"title\":\"吃鸡神器手机连点器\",\"price\":35.9,\"image\":\"file:///android_asset/picture/mfz_1.jpg\",\"video_count\":52,\"stock\":325},{\"id\":2,\"title\":\"王者一键换装神器\",\"price\":65,\"image\":\"file:///android_asset/picture/mfz_2.jpg\",\"video_count\":59,\"stock\":238},{\"id\":3,\"title\":\"吃鸡键盘鼠标套装\",\"price\":169,\"image\":\"file:///android_asset/picture/mfz_3.jpg\",\"video_count\":230,\"stock\":296},{\"id\":4,\"title\":\"王者荣耀走位神器 手机游戏摇杆辅助按键\",\"price\":39,\"image\":\"file:///android_asset/picture/mfz_4.jpg\",\"video_count\":55,\"stock\":279},{\"id\":5,\"title\":\"插电式六指制冷散热吃鸡神器\",\"price\":119,\"image\":\"file:///android_asset/picture/mfz_5.jpg\",\"video_count\":220,\"stock\":251},{\"id\":6,\"title\":\"防汗指套吃鸡王者神器\",\"price\":19,\"image\":\"file:///android_asset/picture/mfz_6.jpg\",\"video_count\":51,\"stock\":553},{\"id\":7,\"title\":\"任天堂 Nintendo Switch\",\"price\":2300,\"image\":\"file:///android_asset/picture/mfz_7.jpg\",\"video_count\":999,\"stock\":32},{\"id\":8,\"title\":\"Apple苹果 iPhone11 Pro Max 256G\",\"price\":8599,\"image\":\"file:///android_asset/picture/mfz_8.jpg\",\"video_count\":1299,\"stock\":5}]";
        goodsList = gson.fromJson(goodListJson, listType);
        //从sp中取出商品视频数
        for (GoodsItem goodsItem : goodsList) {
            int goodsId = goodsItem.getId();
            String goodsCountSpKey = String.format("video_count_%d", goodsId);
            int videoCount = SPUtils.getInstance().getInt(goodsCountSpKey, 0);
            goodsItem.setWatchedCount(videoCount);

            if (videoCount >= (goodsItem.getVideoCount() / 2)) {
                dailyLimit = 10;
            }
        }
        //处理库存
        for (GoodsItem goodsItem : goodsList) {
            int stock = goodsItem.getStock();
            int videoCount = goodsItem.getWatchedCount();
            int leftCount;
            int cutLeft = 0;
            if (stock > 300) {
                cutLeft = 9;
            } else if (stock > 200) {
                cutLeft = 6;
            } else if (stock > 30) {
                cutLeft = 1;
            } else {
                cutLeft = 0;
            }
            leftCount = stock - (cutLeft * ((int) installDays));
            if (leftCount <= 0) {
                leftCount = goodsItem.getStock();
                long newInstallDate = new Date().getTime();
                SPUtils.getInstance().put("install_date", newInstallDate);
            }
            goodsItem.setStock(leftCount);

            int leftVideo = dailyLimit - todayVideoCount;
            if ((leftVideo + videoCount) >= goodsItem.getVideoCount()) {
                goodsItem.setStock(0);
            }
        }
    }
}

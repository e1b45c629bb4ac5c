package com.midelin.gamebx.ui.activity;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.app.model.LotteryImageItem;
import com.game.app.model.LotteryInfo;
import com.game.app.model.LotteryPrize;
import com.game.app.model.LotteryRecordGroup;
import com.game.app.model.LotteryRecordItem;
import com.gamebox.app.manager.LotteryHttpCallback;
import com.gamebox.app.manager.LotteryManager;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.listener.LotteryBackClickListener;
import com.gamebox.app.ui.listener.LotteryFootClickListener;
import com.gamebox.app.ui.listener.LotteryInfoCallback;
import com.gamebox.app.ui.listener.LotteryItemClickListener;
import com.gamebox.app.ui.listener.LotteryRightClickListener;
import com.gamebox.app.util.ImageLoader;
import com.gamebox.app.util.ObjectUtil;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.LotteryRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows lottery info in a list header and the first record group as rows. Data is fetched again on
 * every onResume.
 */
@ContentView(R.layout.activity_lottery)
public class LotteryActivity extends BaseActivity {
    /**
     * Not injected. It is taken from the header view in initView, so it must be set before
     * initData uses it.
     */
    public TextView titleText;
    @ViewInject(R.id.lotteryRv)
    public RecyclerView lotteryRecycler;

    public LotteryRecordAdapter recordAdapter;
    public TextView lotteryNumberText;

    public ImageView oneImage;
    public ImageView twoImage;
    public ImageView threeImage;
    public ImageView fourImage;
    public TextView timeText;

    public LinearLayout firstPrizeLayout;
    public ImageView firstPrizeImage;
    public TextView firstPrizeText;
    public LinearLayout secondPrizeLayout;
    public ImageView secondPrizeImage;
    public TextView secondPrizeText;
    public LinearLayout thirdPrizeLayout;
    public ImageView thirdPrizeImage;
    public TextView thirdPrizeText;
    public LinearLayout fourthPrizeLayout;
    public ImageView fourthPrizeImage;
    public TextView fourthPrizeText;
    public RelativeLayout footLayout;

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        // Uses the fixed title when the extra is empty.
        titleText.setText(StringUtils.isEmpty(title) ? "时时乐" : title);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                footLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Event(R.id.exchangeTv)
    private void onExchangeClick(View view) {
        ToastUtils.showShort("兑换");
    }

    @Override
    public void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lotteryRecycler.setLayoutManager(manager);

        recordAdapter = new LotteryRecordAdapter(new ArrayList<>());
        recordAdapter.setEnableLoadMore(false);
        recordAdapter.setOnItemClickListener(new LotteryItemClickListener(this));
        lotteryRecycler.setAdapter(recordAdapter);

        View headView = getLayoutInflater().inflate(R.layout.head_lottery_view,
                (ViewGroup) lotteryRecycler.getParent(), false);

        LinearLayout backLayout = headView.findViewById(R.id.backLl);
        backLayout.setOnClickListener(new LotteryBackClickListener(this));

        LinearLayout rightLayout = headView.findViewById(R.id.rightLl);
        rightLayout.setOnClickListener(new LotteryRightClickListener(this));

        titleText = headView.findViewById(R.id.titleTv);
        lotteryNumberText = headView.findViewById(R.id.lotteryNumberTv);

        oneImage = headView.findViewById(R.id.oneImgIv);
        twoImage = headView.findViewById(R.id.twoImgIv);
        threeImage = headView.findViewById(R.id.threeImgIv);
        fourImage = headView.findViewById(R.id.fourImgIv);

        timeText = headView.findViewById(R.id.timeTv);

        firstPrizeLayout = headView.findViewById(R.id.firstPrizeLl);
        firstPrizeImage = headView.findViewById(R.id.firstPrizeIv);
        firstPrizeText = headView.findViewById(R.id.firstPrizeTv);

        secondPrizeLayout = headView.findViewById(R.id.secondPrizeLl);
        secondPrizeImage = headView.findViewById(R.id.secondPrizeIv);
        secondPrizeText = headView.findViewById(R.id.secondPrizeTv);

        thirdPrizeLayout = headView.findViewById(R.id.thirdPrizeLl);
        thirdPrizeImage = headView.findViewById(R.id.thirdPrizeIv);
        thirdPrizeText = headView.findViewById(R.id.thirdPrizeTv);

        fourthPrizeLayout = headView.findViewById(R.id.fourthPrizeLl);
        fourthPrizeImage = headView.findViewById(R.id.fourthPrizeIv);
        fourthPrizeText = headView.findViewById(R.id.fourthPrizeTv);
        recordAdapter.addHeaderView(headView);

        View footView = getLayoutInflater().inflate(R.layout.foot_lottery_view,
                 (ViewGroup) lotteryRecycler.getParent(), false);
        footLayout = footView.findViewById(R.id.footRl);
        // INVISIBLE, unlike GONE, keeps the footer's space until data arrives.
        footLayout.setVisibility(View.INVISIBLE);
        footLayout.setOnClickListener(new LotteryFootClickListener(this));
        recordAdapter.addFooterView(footView);
    }

    public static void openPage(LotteryActivity activity, Class targetClz) {
        activity.openActivity(targetClz);
    }

    /**
     * A null result closes the page instead of showing an empty header.
     */
    public static void showLotteryInfo(LotteryActivity activity, LotteryInfo lotteryInfo) {
        if (lotteryInfo == null) {
            activity.finish();

        } else {
            activity.lotteryNumberText.setText(lotteryInfo.getLotteryNumber());

            // Exactly four image slots are filled by index. A list with fewer than four items
            // throws IndexOutOfBoundsException.
            List<LotteryImageItem> imageItems = lotteryInfo.getImages();
            ImageLoader.loadImage(activity.oneImage, imageItems.get(0).getImageUrl(), R.drawable.shape_self_white_10, activity);
            ImageLoader.loadImage(activity.twoImage, imageItems.get(1).getImageUrl(), R.drawable.shape_self_white_10, activity);
            ImageLoader.loadImage(activity.threeImage, imageItems.get(2).getImageUrl(), R.drawable.shape_self_white_10, activity);
            ImageLoader.loadImage(activity.fourImage, imageItems.get(3).getImageUrl(), R.drawable.shape_self_white_10, activity);

            // Date and time are joined with no separator between them.
            activity.timeText.setText(lotteryInfo.getDate() + lotteryInfo.getTime());

            // Prize slots check the list size, so fewer than four prizes passes null to bindPrize
            // and does not throw.
            List<LotteryPrize> prizes = lotteryInfo.getPrizes();
            LotteryManager.getInstance().bindPrize(activity, prizes.size() > 0 ? prizes.get(0) : null,
                    activity.firstPrizeLayout, activity.firstPrizeImage, activity.firstPrizeText);
            LotteryManager.getInstance().bindPrize(activity, prizes.size() > 1 ? prizes.get(1) : null,
                    activity.secondPrizeLayout, activity.secondPrizeImage, activity.secondPrizeText);
            LotteryManager.getInstance().bindPrize(activity, prizes.size() > 2 ? prizes.get(2) : null,
                    activity.thirdPrizeLayout, activity.thirdPrizeImage, activity.thirdPrizeText);
            LotteryManager.getInstance().bindPrize(activity, prizes.size() > 3 ? prizes.get(3) : null,
                    activity.fourthPrizeLayout, activity.fourthPrizeImage, activity.fourthPrizeText);

            // First group becomes a header item (type 1) followed by its records (type 2)
            List<LotteryRecordGroup> records = lotteryInfo.getRecordGroups();
            // Only the first group is used. An empty group list throws on get(0).
            List<LotteryRecordItem> items = new ArrayList<>();
            LotteryRecordItem sectionItem = new LotteryRecordItem(1, records.get(0).getTitle());
            sectionItem.setHeader(true);
            items.add(sectionItem);
            for (LotteryRecordItem item : records.get(0).getRecords()) {
                item.setItemType(2);
                item.setHeader(false);
                items.add(item);
            }
            // setNewData replaces the whole list, so each resume rebuilds it instead of adding
            // duplicates.
            activity.recordAdapter.setNewData(items);

            // The footer is shown only after a non-null result has been bound.
            activity.footLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another page refreshes the data.
        LotteryManager lotteryManager = LotteryManager.getInstance();
        LotteryInfoCallback infoCallback = new LotteryInfoCallback(this);
        RequestParams params = lotteryManager.buildParams("page/poker/info");
        try {
            // If the JSON conversion throws, the original params are posted.
            params = ObjectUtil.toJsonParams(params.getUri(), params.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new LotteryHttpCallback(lotteryManager, infoCallback));
    }
}

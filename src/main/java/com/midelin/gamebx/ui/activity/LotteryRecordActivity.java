package com.midelin.gamebx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.manager.LotteryManager;
import com.gamebox.app.ui.BaseActivity;
import com.gamebox.app.ui.listener.RecordItemClickListener;
import com.gamebox.app.ui.listener.RecordLoadMoreListener;
import com.gamebox.app.ui.listener.RecordRefreshListener;
import com.gamebox.app.util.ClickGuard;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.adapter.LotteryRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Record list with pull-to-refresh and paging driven by LotteryManager.nextPageUrl.
 */
@ContentView(R.layout.activity_lottery_record)
public class LotteryRecordActivity extends BaseActivity {
    @ViewInject(R.id.titleTv)
    public TextView titleText;
    @ViewInject(R.id.recordSrl)
    public SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recordRv)
    public RecyclerView recordRecycler;

    public LotteryRecordAdapter recordAdapter;
    @ViewInject(R.id.rightRl)
    public RelativeLayout rightLayout;
    @ViewInject(R.id.rightTv)
    public TextView rightText;

    @Override
    public void initData() {
        // The spinner is shown before the first request. recordAdapter must already exist from
        // initView.
        refreshLayout.setRefreshing(true);
        loadRecords();
    }

    public final void loadRecords() {
        // Paging is turned off and footers cleared during a reload, so a page fetch cannot run
        // alongside it.
        recordAdapter.setEnableLoadMore(false);
        recordAdapter.removeAllFooterView();
        LotteryManager.getInstance().requestRecords("page/poker/last",new DataCallback() {
            @Override
            public void onSuccess(Object entry) {
                if (entry != null) {
                    // A null entry keeps the current list, but the refresh still ends.
                    recordAdapter.setNewData(LotteryManager.getInstance().convertRecords((List) entry));
                }

                refreshLayout.setRefreshing(false);
                // Paging stays on only while nextPageUrl, read after the response, is non-empty.
                recordAdapter.setEnableLoadMore(!StringUtils.isEmpty(LotteryManager.getInstance().nextPageUrl));
                recordAdapter.loadMoreComplete();
            }

            @Override
            public void onFailure(Object msg) {
                refreshLayout.setRefreshing(false);
                // After a failure, paging stays off until the next refresh.
                recordAdapter.setEnableLoadMore(false);
                recordAdapter.loadMoreComplete();
            }
        });
    }

    public static void requestLoadMore(LotteryRecordActivity activity) {
        activity.loadMoreRecords();
    }

    public static void requestRefresh(LotteryRecordActivity activity) {
        activity.loadRecords();
    }

    @Override
    public void initView() {
        titleText.setText("开奖查询");

        rightText.setText("详细规则");
        rightLayout.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recordRecycler.setLayoutManager(manager);

        recordAdapter = new LotteryRecordAdapter(new ArrayList<>());
        recordAdapter.setOnLoadMoreListener(new RecordLoadMoreListener(this), recordRecycler);
        refreshLayout.setOnRefreshListener(new RecordRefreshListener(this));
        // Starts off; only a successful first load turns it on.
        recordAdapter.setEnableLoadMore(false);
        recordAdapter.setOnItemClickListener(new RecordItemClickListener(this));
        recordRecycler.setAdapter(recordAdapter);
    }

    @Event(R.id.backLl)
    private void onBackClick(View view) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        finish();
    }

    @Event(R.id.rightRl)
    private void onRightClick(View view) {
        if (!ClickGuard.isValidClick()) {
            return;
        }
        ToastUtils.showShort("详细规则");
    }

    public final void loadMoreRecords() {
        String nextPageUrl = LotteryManager.getInstance().nextPageUrl;
        // With no next page, the list shows its end and no request is sent.
        if (StringUtils.isEmpty(nextPageUrl)) {
            ToastUtils.showShort(R.string.str_no_more_data);
            recordAdapter.loadMoreEnd();
            return;
        }

        // Pulling to refresh waits for the page, so a late page cannot land on a reloaded list.
        refreshLayout.setEnabled(false);
        LotteryManager.getInstance().requestRecords(nextPageUrl, new DataCallback() {
            @Override
            public void onSuccess(Object entry) {
                refreshLayout.setEnabled(true);
                if (entry != null) {
                    // Appends to the list, unlike the full replace in loadRecords.
                    recordAdapter.addData(
                            LotteryManager.getInstance().convertRecords((List) entry));
                }

                refreshLayout.setRefreshing(false);
                recordAdapter.loadMoreComplete();
                recordAdapter.setEnableLoadMore(!StringUtils.isEmpty(LotteryManager.getInstance().nextPageUrl));
            }

            @Override
            public void onFailure(Object msg) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                recordAdapter.setEnableLoadMore(false);
                recordAdapter.loadMoreFail();
            }
        });
    }
}

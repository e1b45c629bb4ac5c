package com.midelin.gamebx.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.d.a.a.h;
import c.d.a.a.n;
import app.gamebox.core.callback.DataCallback;
import app.gamebox.core.manager.LotteryManager;
import app.gamebox.core.ui.BaseActivity;
import app.gamebox.core.ui.listener.RecordItemClickListener;
import app.gamebox.core.ui.listener.RecordLoadMoreListener;
import app.gamebox.core.ui.listener.RecordRefreshListener;
import app.gamebox.core.util.ClickGuard;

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
                // Paging stays on only while nextPageUrl, read after the response, is non-empty
                // per h.f_2.a.
                recordAdapter.setEnableLoadMore(!h.f_2.a((CharSequence) LotteryManager.getInstance().nextPageUrl));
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
        manager.l(LinearLayoutManager.VERTICAL);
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
        if (!ClickGuard.canClick()) {
            return;
        }
        finish();
    }

    @Event(R.id.rightRl)
    private void onRihtClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        n.a("详细规则");
    }

    public final void loadMoreRecords() {
        String nextPageUrl = LotteryManager.getInstance().nextPageUrl;
        // With no next page, the method returns without calling loadMoreComplete or loadMoreFail.
        if (h.f_2.a((CharSequence) nextPageUrl)) {
            n.a(R.string.str_no_more_data, 0);
            return;
        }

        LotteryManager.getInstance().requestRecords(nextPageUrl, new DataCallback() {
            @Override
            public void onSuccess(Object entry) {
                if (entry != null) {
                    // Appends to the list, unlike the full replace in loadRecords.
                    recordAdapter.addData(
                            LotteryManager.getInstance().convertRecords((List) entry));
                }

                refreshLayout.setRefreshing(false);
                recordAdapter.loadMoreComplete();
                recordAdapter.setEnableLoadMore(!h.f_2.a((CharSequence) LotteryManager.getInstance().nextPageUrl));
            }

            @Override
            public void onFailure(Object msg) {
                refreshLayout.setRefreshing(false);
                recordAdapter.setEnableLoadMore(false);
                recordAdapter.loadMoreFail();
            }
        });
    }
}

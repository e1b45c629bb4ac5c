/*
 * Custom ConstraintLayout that shows a grid of H5 games with a header holding a search box and a
 * row of up to six recently played games. Lists come from a full-list or a search request and pass
 * through parseGameList, which assigns play counts from the persisted click map, flags the top
 * three as often played, sorts them first, and inserts one feed ad entry after every nine games
 * through layoutGameAndAds. Clicking a game launches GameActivity, increments its stored count,
 * re-sorts the lists and updates the recent row. A feed ad entry with no cached ad is retried
 * every second through the Handler until the view detaches.
 */
package com.evtalix.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.evtalix.sdk.R;
import com.evtalix.sdk.ad.AdConfig;
import com.evtalix.sdk.ad.AdPreloader;
import com.evtalix.sdk.entity.GameEntry;
import com.evtalix.sdk.ui.adapter.GameAdapter;
import com.evtalix.sdk.ui.adapter.LatelyGameAdapter;
import com.evtalix.sdk.view.AdInteractionListener;
import com.evtalix.sdk.view.LoadGamesRunnable;
import com.evtalix.sdk.view.SearchEditorActionListener;
import com.evtalix.sdk.view.SearchTextWatcher;
import com.evtalix.sdk.view.SpanSizeProvider;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GameListView extends ConstraintLayout implements Handler.Callback, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public View headerView;
    /**
     * Entries shown in the recent row, newest first and capped at six; restoreRecentGames rebuilds
     * it from recentIds against allGames.
     */
    public List<GameEntry> recentGames = new ArrayList<>();

    public RecyclerView recentRecycler;
    public RecyclerView gameRecycler;
    public SwipeRefreshLayout refreshLayout;
    public GameAdapter gameAdapter;
    public LatelyGameAdapter recentAdapter;
    public EditText searchEdit;

    /**
     * The latest full list; it is set only when updateAll is true, so search results never replace
     * it.
     */
    public List<GameEntry> allGames;
    /**
     * The list most recently passed to layoutGameAndAds, either allGames itself or a search
     * result.
     */
    public List<GameEntry> currentGames;
    public Handler handler;
    /**
     * Ad placeholder entries reused across layouts; it is only added to, so each group index keeps
     * the same ad entry.
     */
    public List<GameEntry> adEntries = new ArrayList<>();
    /**
     * Game ids, newest first, persisted as JSON under db_lately_play_game.
     */
    public List<String> recentIds;
    /**
     * Click counts per game id, persisted as a JSON object under db_play_game_count.
     */
    public Map<String, Integer> playCounts;
    /**
     * Ids of up to three games with the highest positive counts, recomputed by updateOftenPlayIds.
     */
    public List<String> oftenPlayIds = new ArrayList<>();

    public Context context;

    /**
     * Inflates the list and a separate header, wires search and item clicks, sets up a 3-column
     * game grid and a 6-column recent grid, starts ad preloading, restores the persisted counts
     * and recent ids, and then requests the full list. The refresh indicator starts on until
     * parsing or an error turns it off.
     */
    public GameListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        //加载资源文件
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_game_list, this, true);

        gameRecycler = rootView.findViewById(R.id.rv_game_list);
        refreshLayout = rootView.findViewById(R.id.srl_game_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);

        headerView = LayoutInflater.from(this.context).inflate(R.layout.head_game_list, null, false);
        recentRecycler = headerView.findViewById(R.id.rv_lately_game_list);
        searchEdit = headerView.findViewById(R.id.et_name);
        Button searchBtn = headerView.findViewById(R.id.btn_search);
        searchBtn.setOnClickListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));//监听搜索框文本变化
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));//监听搜索框的编辑动作


        GridLayoutManager gameLayoutManager = new GridLayoutManager(getContext(), 3);
        gameLayoutManager.setSpanSizeLookup(new SpanSizeProvider(this));

        gameRecycler.setLayoutManager(gameLayoutManager);
        gameAdapter = new GameAdapter(new ArrayList<GameEntry>());
        gameAdapter.setEnableLoadMore(false);
        // The header sits inside gameAdapter, so the search box and the recent row scroll with the
        // grid.
        gameAdapter.addHeaderView(headerView);
        gameAdapter.setOnItemClickListener(this);
        gameRecycler.setAdapter(gameAdapter);


        GridLayoutManager recentLayoutManager = new GridLayoutManager(getContext(), 6);
        recentRecycler.setLayoutManager(recentLayoutManager);
        recentAdapter = new LatelyGameAdapter(new ArrayList<GameEntry>());
        recentAdapter.setEnableLoadMore(false);
        recentAdapter.setOnItemClickListener(this);
        recentRecycler.setAdapter(recentAdapter);

        handler = new Handler(this);

        //开始加载广告
        AdPreloader.getInstance().init();
        AdPreloader.getInstance().startLoading();

        post(new LoadGamesRunnable(this));

        //读取本地游戏点击次数
        String playGameString = SPUtils.getInstance().getString("db_play_game_count", "{}");
        // Gson reads JSON numbers in a raw Map as Double, so each value is cast and truncated to
        // int; for example, 3.0 becomes 3. The default "{}" yields an empty map.
        Map<String, Object> savedCounts = GsonUtils.fromJson(playGameString, Map.class);
        playCounts = new HashMap<>();
        for (Map.Entry<String, Object> entry : savedCounts.entrySet()) {
            playCounts.put(entry.getKey(), ((Double) entry.getValue()).intValue());
        }
        updateOftenPlayIds();

        //恢复最近玩过, 最近玩的游戏是Key数组
        String lastDbLatelyGameString = SPUtils.getInstance().getString("db_lately_play_game", "[]");
        // The default "[]" yields an empty list, so the later size checks and edits work on the
        // first run.
        recentIds = GsonUtils.fromJson(lastDbLatelyGameString, List.class);

        getGameList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GameEntry entry = (GameEntry) adapter.getData().get(position);
        // Ad placeholder entries are skipped, so clicks on them launch nothing and change no
        // counts.
        if (entry.getItemType() != GameEntry.TYPE_GAME) {
            return;
        }

        Intent intent = new Intent(getContext(), GameActivity.class);
        intent.putExtra("gameUrl", entry.getH5GameEntity().getH5GameUrl());
        intent.putExtra("gameId", entry.getGameId());
        intent.putExtra("gameName", entry.getGameName());
        getContext().startActivity(intent);

        //增加游戏点击次数
        String gameId = entry.getGameId();
        // For example, a game clicked twice before has 2 stored; this click stores 3, and
        // updateOftenPlayIds may then move it into the top three.
        int lastCount = playCounts.containsKey(gameId) ? playCounts.get(gameId) : 0;
        playCounts.put(gameId, ++lastCount);
        SPUtils.getInstance().put("db_play_game_count", GsonUtils.toJson(playCounts));//更新点击的游戏数
        updateOftenPlayIds();

        //重新排序推荐游戏
        updatePlayCounts(allGames);
        markOftenPlay(allGames);
        sortByOftenPlay(allGames);
        // A search result is a separate list from allGames and needs the same update; when it is
        // allGames, the passes above already covered it.
        if (currentGames != allGames) {
            updatePlayCounts(currentGames);
            markOftenPlay(currentGames);
            sortByOftenPlay(currentGames);
        }

        //更新最近在玩游戏列表
        GameEntry oldLatelyEntry = null;
        // The existing entry is matched by id, not by reference, because search results are
        // separate objects from the allGames entries.
        for (GameEntry old : recentGames) {
            if (old.getGameId().equals(entry.getGameId())) {
                oldLatelyEntry = old;
                break;
            }
        }
        if (oldLatelyEntry != null) {
            recentGames.remove(oldLatelyEntry);
        }

        // For example, with six recent games, a new click goes first and the seventh is cut off by
        // subList(0, 6).
        recentGames.add(0, entry);
        if (recentGames.size() > 6) {
            recentGames = recentGames.subList(0, 6);
        }
        recentAdapter.setNewData(recentGames);
        recentRecycler.setVisibility(recentGames.isEmpty() ? View.GONE : View.VISIBLE);


        //更新最近游戏数据
        recentIds.remove(entry.getGameId());
        recentIds.add(0, entry.getGameId());
        SPUtils.getInstance().put("db_lately_play_game", GsonUtils.toJson(recentIds));
        // Lays out the current list again so the new order appears; existing ad entries are
        // reused.
        layoutGameAndAds(currentGames);
    }


    /**
     * 请求接口，并解析，加载游戏列表数据
     */
    private void getGameList() {
        // Fetches the full list asynchronously. Success parses it with updateAll true, which
        // rebuilds allGames and the recent row; an error only stops the refresh indicator.
        RequestParams params = new RequestParams("http://api-server.example:8090/game/game/getListInfo");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {//访问成功
                callParseGameList(GameListView.this, result, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {//访问出错
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {//主动取消

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 刷新，重新获取或搜索游戏列表
     */
    @Override
    public void onRefresh() {
        // A blank search box reloads the full list; otherwise the search runs again, so
        // pull-to-refresh keeps the current filter.
        refreshLayout.setRefreshing(true);
        String searchName = searchEdit.getText().toString();
        if (searchName.trim().isEmpty()) {
            getGameList();
        } else {
            searchGames(searchName);
        }

    }

    /**
     * 解析从接口返回的游戏列表数据
     */
    public final void parseGameList(String json, boolean updateAll) {
        // Expects status "0" and resultMap.game_lists holding an array of games. Any other status
        // shows the server message (or a default) and stops refreshing; a missing field or bad
        // JSON throws into the catch and shows the generic error.
        try {
            JSONObject responseObject = new JSONObject(json);
            //JSONObject中的optString方法是个重载方法returns the mapping for name if it exists，else return fallback
            if (!responseObject.optString("status", "-1").equals("0")) {
                ToastUtils.showShort(responseObject.optString("message", "数据异常"));
                refreshLayout.setRefreshing(false);
                return;
            }
            JSONObject resultObject = responseObject.getJSONObject("resultMap");
            JSONArray gameArray = resultObject.getJSONArray("game_lists");
            //列表的泛型类型
            Type type = new TypeToken<List<GameEntry>>() {
            }.getType();

            final List<GameEntry> dataList = GsonUtils.fromJson(gameArray.toString(), type);

            // An empty list still continues, so the grid is cleared as well as the toast shown.
            if (dataList.isEmpty()) {
                ToastUtils.showShort("没有找到任何游戏");
            }

            if (updateAll) {
                allGames = dataList;

                //恢复最近玩
                restoreRecentGames();
            }

            // Each parse gives every entry a random player number from 500 to 2999, so the numbers
            // change on every reload.
            Random random = new Random();
            for (GameEntry gameEntry : dataList) {
                gameEntry.setNumberOfPeople(random.nextInt(2500) + 500);
            }

            // The order matters: counts and flags must be set before sorting, because the
            // comparator reads both.
            updatePlayCounts(dataList);//更新玩游戏次数
            markOftenPlay(dataList);
            sortByOftenPlay(dataList);
            layoutGameAndAds(dataList);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("数据异常");
        }
        // Runs after both success and a caught failure; the early status return turns refreshing
        // off on its own.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 搜索
     */
    public final void searchGames(String name) {
        // Names that are blank or only whitespace send no request.
        if (name.trim().isEmpty()) {
            return;
        }
        try {
            // The name is form-encoded as UTF-8; for example, a space becomes +. Results are
            // parsed with updateAll false, so allGames and the recent row stay unchanged.
            String url = "http://api-server.example:8090/game/game/getSearchList?gameName=" + URLEncoder.encode(name, "UTF-8");
            RequestParams params = new RequestParams(url);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(final String result) {

                    callParseGameList(GameListView.this, result, false);

                }

                @Override
                public void onError(final Throwable ex, boolean isOnCallback) {
                    refreshLayout.setRefreshing(false);

                }

                @Override
                public void onCancelled(final Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {


                }

            });

        } catch (UnsupportedEncodingException e) {
            ToastUtils.showShort("数据异常");
            e.printStackTrace();
        }
    }

    /**
     * 排序，常玩的游戏靠前显示，常玩游戏之间按点击次数从多到少排列
     */
    public final void sortByOftenPlay(List<GameEntry> list) {
        // Often-played entries come first, in descending play count; all other pairs compare
        // equal, and Collections.sort is stable, so those keep the server order. For example,
        // flagged counts 5 and 9 sort as 9 then 5.
        Collections.sort(list, new Comparator<GameEntry>() {
            @Override
            public int compare(GameEntry s1, GameEntry s2) {
                if (s1.isOftenPlay() && s2.isOftenPlay()) {
                    return s2.getPlayCount() - s1.getPlayCount();
                }
                if (s1.isOftenPlay()) {
                    return -1;
                }
                if (s2.isOftenPlay()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 将游戏数据和广告 布局到页面
     */
    public final void layoutGameAndAds(List<GameEntry> allList) {
        // Saved as currentGames for later clicks; the adapter data gets an ad after every ninth
        // game.
        currentGames = allList;
        int count = allList.size();
        int groupCount = count / 9; //广告个数
        int remainCount = count % 9; //余下的游戏数
        // A trailing group of three to eight games also gets an ad at the end, while one or two
        // leftovers get none. For example, 21 games give two full groups with remainder 3, so
        // three ads follow games 9, 18 and 21.
        if (remainCount > 2) {
            groupCount++;
        }
        // Creates only the missing placeholders and requests a feed ad for each new one.
        while (adEntries.size() < groupCount) {
            GameEntry adEntry = new GameEntry(GameEntry.TYPE_AD, null);
            adEntries.add(adEntry);
            showFeedAd(adEntry);
        }

        int i = 0;
        List<GameEntry> dataList = new ArrayList<>();
        for (GameEntry gameEntry : allList) {
            i++;
            dataList.add(gameEntry);
            if (i % 9 == 0) {
                // The ninth game is followed by adEntries[0], the eighteenth by adEntries[1], and
                // so on.
                dataList.add(adEntries.get(i / 9 - 1));
            }
        }

        if (remainCount > 2) {
            dataList.add(adEntries.get(groupCount - 1));
        }
        gameAdapter.setNewData(dataList);
    }

    /**
     * 恢复最近玩
     */
    public final void restoreRecentGames() {
        // Keeps the stored order and adds each matching game from allGames; stored ids missing
        // from the current list are skipped.
        recentGames.clear();
        //恢复最近玩
        if (recentIds.size() == 0) {
            return;
        }

        // Trims recentIds itself to its six newest ids.
        if (recentIds.size() > 6) {//最多只显示6个
            recentIds = recentIds.subList(0, 6);
        }

        for (String dbGameId : recentIds) {
            for (GameEntry gameEntry : allGames) {
                if (dbGameId.equals(gameEntry.getGameId())) {
                    recentGames.add(gameEntry);
                }
            }
        }
        recentAdapter.setNewData(recentGames);
        recentRecycler.setVisibility(recentGames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置游戏是否常玩标识
     */
    public final void markOftenPlay(List<GameEntry> list) {
        // The flag is recomputed for every entry, so games that fall out of the top three are
        // cleared.
        for (GameEntry gameEntry : list) {
            gameEntry.setOftenPlay(oftenPlayIds.contains(gameEntry.getGameId()));
        }
    }

    /**
     * 更新前3个游戏为常在玩游戏
     */
    public final void updateOftenPlayIds() {
        // Sorts the counts in descending order and keeps up to the first three positive ones; for
        // example, a=5, b=2, c=7 and d=1 give c, a, b. HashMap iteration decides the order among
        // ties.
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(playCounts.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return o2.getValue() - o1.getValue();
            }
        });

        oftenPlayIds.clear();
        for (int i = 0, count = list.size(); i < count && i < 3; i++) {
            Map.Entry<String, Integer> item = list.get(i);
            if (item.getValue() > 0) {
                oftenPlayIds.add(item.getKey());
            }
        }
    }

    /**
     * 更新游戏的点击次数
     */
    public final void updatePlayCounts(List<GameEntry> list) {//更新玩游戏次数
        for (GameEntry gameEntry : list) {
            String id = gameEntry.getGameId();
            // Games that were never clicked get 0.
            int count = playCounts.containsKey(id) ? playCounts.get(id) : 0;
            gameEntry.setPlayCount(count);
        }

    }

    /**
     * 处理延迟显示广告的消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // A what=1 message carries an ad entry that had no ad available; showFeedAd retries it and
        // may schedule another retry.
        switch (msg.what) {
            case 1:
                //重新尝试显示广告
                showFeedAd((GameEntry) msg.obj);
                return true;
        }

        return false;
    }

    /**
     * 输出广告
     */
    public final void showFeedAd(GameEntry gameEntry) {

        // Takes the oldest cached ad. An empty cache triggers a load, reports NOT_FOUND through
        // the configured callback if one is set, and schedules a retry in one second; after an ad
        // is taken, fewer than two remaining trigger a refill.
        AdPreloader adPreloader = AdPreloader.getInstance();
        TTNativeExpressAd adItem = null;

        if (adPreloader.ads.size() < 1) {
            adPreloader.loadAds(adPreloader.slotId);
            if (AdConfig.getInstance().callback != null)
                AdConfig.getInstance().callback.onAdError(AdPreloader.LoadError.NOT_FOUND);
        } else {
            adItem = adPreloader.ads.get(0);
            adPreloader.ads.remove(0);
            if (adPreloader.ads.size() < 2) {
                //如果缓存数量快要用完了，提前准备缓存
                adPreloader.loadAds(adPreloader.slotId);
            }
        }

        if (adItem != null) {
            // The listener receives this view and the placeholder entry the ad belongs to.
            adItem.setExpressInteractionListener(new AdInteractionListener(this, gameEntry));
            adItem.render();
        } else {
            sendAdMessageDelayed(gameEntry, 1000);
        }
    }

    /**
     * 离开窗口后不再重试填补广告
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing every what=1 message ends the one-second retry loop once the view is off
        // screen.
        handler.removeMessages(1);
    }

    /**
     * 发送需要延迟填补的广告
     */
    public final void sendAdMessageDelayed(GameEntry gameEntry, long delayMillis) {
        // msg.obj holds the entry, so handleMessage knows which placeholder to retry.
        Message msg = new Message();
        msg.obj = gameEntry;
        msg.what = 1;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 按钮点击查询游戏
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            // Passes the raw text; searchGames ignores blank input.
            searchGames(searchEdit.getText().toString());
        }
    }

    public static void callParseGameList(GameListView gameListView, String result, boolean updateAll) {
        // Both HTTP callbacks in this class parse their responses through this static
        // pass-through.
        gameListView.parseGameList(result, updateAll);
    }

    public static void callSearchGames(GameListView gameListView, String name) {
        gameListView.searchGames(name);
    }

    public static void callSendAdMessageDelayed(GameListView gameListView, GameEntry gameEntry, long delay) {
        gameListView.sendAdMessageDelayed(gameEntry, delay);
    }
}

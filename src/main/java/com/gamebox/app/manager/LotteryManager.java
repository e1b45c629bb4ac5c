package com.gamebox.app.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.app.model.LotteryPrize;
import com.game.app.model.LotteryRecordGroup;
import com.game.app.model.LotteryRecordItem;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzmy.com.R;

import org.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** The lottery's requests: its info, and its records page by page. */
public class LotteryManager {
    private static final LotteryManager INSTANCE = new LotteryManager();
    /**
     * Keeps the element type, so Gson builds LotteryRecordGroup objects and not maps.
     */
    private static final Type GROUPS = new TypeToken<List<LotteryRecordGroup>>() {
    }.getType();

    private final Gson gson = new Gson();
    /** The URL of the records' next page as the backend names it; empty after the last page. */
    public String nextPageUrl;

    public static LotteryManager getInstance() {
        return INSTANCE;
    }

    public RequestParams buildParams(String path) {
        return AppStateManager.getInstance().buildParams(path);
    }

    public <T> T fromJson(Object data, Type type) {
        // Returns null for anything that is not a JsonElement.
        return data instanceof JsonElement ? gson.<T>fromJson((JsonElement) data, type) : null;
    }

    /** Shows a prize in its slot; a slot without a prize stays empty. */
    public void bindPrize(Activity activity, LotteryPrize prize, LinearLayout layout, ImageView image, TextView text) {
        // INVISIBLE keeps the empty slot's space, so the other prizes do not move.
        layout.setVisibility(prize == null ? View.INVISIBLE : View.VISIBLE);
        if (prize != null) {
            ImageLoader.loadImage(image, prize.getImageUrl(), R.drawable.shape_self_white_10, activity);
            text.setText(prize.getName());
        }
    }

    /** Asks for a page of records (a path or a next-page URL); the callback gets its groups. */
    public void requestRecords(String url, final DataCallback callback) {
        // The common parameters come from an empty path. setUri then sets the real address.
        RequestParams params = buildParams("");
        // Addresses starting with "http" (https too) are used as they are. Anything else is joined
        // to the base URL.
        params.setUri(url.startsWith("http") ? url : HttpClient.url(url));
        HttpClient.getInstance().request(params, new ResponseHandler(AppStateManager.getInstance(), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // The page must be a JSON object.
                JsonObject page = (JsonObject) data;
                JsonElement next = page.get("nextPageUrl");
                // Set before the callback runs. A missing or null "nextPageUrl" leaves it empty.
                nextPageUrl = next == null || next.isJsonNull() ? "" : next.getAsString();
                callback.onSuccess(fromJson(page.get("records"), GROUPS));
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        }));
    }

    /** Each group becomes a header row (type 1, its title as the number) followed by its records (type 2). */
    public List<LotteryRecordItem> convertRecords(List<LotteryRecordGroup> groups) {
        // groups and each group's records must not be null. The record objects are reused and
        // retyped in place. For example, groups of 3 and 1 records give 6 items.
        List<LotteryRecordItem> items = new ArrayList<>();
        for (LotteryRecordGroup group : groups) {
            LotteryRecordItem header = new LotteryRecordItem(1, group.getTitle());
            header.setHeader(true);
            items.add(header);
            for (LotteryRecordItem record : group.getRecords()) {
                record.setItemType(2);
                items.add(record);
            }
        }
        return items;
    }
}

package com.gamebox.app.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gamebox.app.HttpClient;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.manager.AppStateManager;
import com.gamebox.app.manager.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** A page that shows lists from the backend: each path's data, a list, fills one adapter. */
public class TabListFragment extends Fragment {
    private static final Gson GSON = new Gson();

    /** Puts the adapter in the RecyclerView with this id, in that many columns. */
    public static <A extends BaseQuickAdapter<?, ?>> A showList(View root, int id, int columns, A adapter) {
        RecyclerView list = root.findViewById(id);
        // One column gives a plain list; more gives a grid with that many per row.
        list.setLayoutManager(new GridLayoutManager(root.getContext(), columns));
        list.setAdapter(adapter);
        return adapter;
    }

    /** Asks the backend for path; its data, read as a list of itemClass, replaces the adapter's items. */
    public <T> void load(String path, final Class<T> itemClass, final BaseQuickAdapter<T, ?> adapter) {
        HttpClient.getInstance().request(AppStateManager.getInstance().buildParams(path),
                new ResponseHandler(null, new DataCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The data must be a JSON array of itemClass. With no data the adapter
                        // gets null.
                        List<T> items = GSON.fromJson((JsonElement) data,
                                TypeToken.getParameterized(List.class, itemClass).getType());
                        onLoaded(adapter, items);
                    }

                    @Override
                    public void onFailure(Object message) {
                        ToastUtils.showShort(String.valueOf(message));
                    }
                }));
    }

    /**
     * Subclasses override this to act after the items are set, calling super first.
     */
    public <T> void onLoaded(BaseQuickAdapter<T, ?> adapter, List<T> items) {
        adapter.setNewData(items);
    }
}

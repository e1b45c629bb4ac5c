/*
 * Loads the skin list into a one-column BeautifyAdapter under a header. After each load it
 * recomputes which skin is enabled from the KEY_SKIN preference. A tap on a row's child view does
 * one of four things: it clears the enabled skin, rejects a locked skin, sends the user to grant a
 * missing permission, or stores the skin's id. Clearing and storing both end in refresh, while the
 * rejection and the permission detour return early.
 */
package com.gamebox.app.ui.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.game.app.model.BeautifyItem;
import com.lzmy.com.R;
import com.midelin.gamebx.beautify.GuideActivity;
import com.midelin.gamebx.ui.adapter.BeautifyAdapter;

import java.util.List;

/**
 * The beautify tab: the backend's skins under one header row. One skin at a time is enabled
 * (kept in the preferences); a skin that needs a permission the app lacks opens the system's
 * settings page for it with GuideActivity over it instead.
 */
public class BeautifyFragment extends TabListFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public static final String KEY_SKIN = "enabled_skin";

    public BeautifyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_list, container, false);
        adapter = showList(root, R.id.tabRv, 1, new BeautifyAdapter(null));
        adapter.addHeaderView(inflater.inflate(R.layout.head_beautify_view, null));
        adapter.setOnItemChildClickListener(this);
        load("page/skin/list", BeautifyItem.class, adapter);
        return root;
    }

    @Override
    public <T> void onLoaded(BaseQuickAdapter<T, ?> adapter, List<T> items) {
        super.onLoaded(adapter, items);
        // Runs after the items are set so the enabled flags apply to the new list.
        refresh();
    }

    /** Marks the enabled skin and selects its row. */
    public void refresh() {
        // -1 stands for no stored skin. A skin whose id is -1 would match it.
        int enabled = SPUtils.getInstance().getInt(KEY_SKIN, -1);
        // Reset first, so a stored id that is missing from the list leaves no row selected.
        adapter.selectedPosition = -1;
        List<BeautifyItem> skins = adapter.getData();
        for (int i = 0; i < skins.size(); i++) {
            skins.get(i).enabled = skins.get(i).id == enabled;
            if (skins.get(i).enabled) {
                // If several skins share the stored id, the last one becomes the selection.
                adapter.selectedPosition = i;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
        BeautifyItem skin = adapter.getItem(position);
        // Tapping an enabled skin turns it off by removing the key, whatever its lock or
        // permission state.
        if (skin.isEnabled()) {
            SPUtils.getInstance().remove(KEY_SKIN);
        } else if (!skin.isUnlocked() && skin.getUnlockType() != 0) {
            ToastUtils.showShort("该皮肤尚未解锁");
            return;
        } else if (!granted(skin.guide)) {
            Context context = requireActivity();
            // Only guide 1 or 2 can fail granted. Guide 2 opens the usage-access settings, and
            // guide 1 opens this package's overlay permission page.
            startActivity(skin.guide == 2 ? new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    : new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
            GuideActivity.start(context, skin.guide);
            return;
        } else {
            SPUtils.getInstance().put(KEY_SKIN, skin.id);
        }
        refresh();
    }

    /** Whether the app holds the permission that a guide type stands for. */
    public boolean granted(int guide) {
        Context context = requireContext();
        if (guide == 1) {
            // Below Android 6.0 the overlay permission is granted at install, so it counts as
            // held.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }
        if (guide == 2) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow reports instead of throwing, and only MODE_ALLOWED counts, so
            // MODE_DEFAULT reads as not granted.
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        // Any other guide value, such as 0, needs no permission.
        return true;
    }
}

package com.gamebox.app.ui.dialog;

import com.midelin.gamebx.ui.activity.CoinDialogActivity;

/** The backup ad's download, told as the primary ad's. */
public class BackupAdDownloadListener extends PrimaryAdDownloadListener {
    public BackupAdDownloadListener(CoinDialogActivity activity) {
        // Every download event takes the primary listener's handling for the same dialog.
        super(activity);
    }
}

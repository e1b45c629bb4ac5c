package com.gamebox.app.ui.listener;

import com.gamebox.app.callback.OnDialogResultListener;
import com.midelin.gamebx.ui.activity.PicAnswerActivity;

/** The picture quiz's failure dialog: its button asks for the question again. */
public class TipDialogResultListener implements OnDialogResultListener {
    private final PicAnswerActivity activity;

    public TipDialogResultListener(PicAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean positive) {
        if (positive) {
            PicAnswerActivity.requestQuestion(activity);
        }
    }
}

/*
 * LotteryManager.fromJson converts the answer data into a LotteryInfo. If the data is not a
 * JsonElement, the callback receives null.
 */
package com.gamebox.app.manager;

import com.game.app.model.LotteryInfo;
import com.gamebox.app.callback.DataCallback;

/** Reads the backend's answer to the lottery info request into a LotteryInfo. */
public class LotteryHttpCallback extends ResponseHandler {
    public LotteryHttpCallback(final LotteryManager manager, final DataCallback callback) {
        super(AppStateManager.getInstance(), new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(manager.fromJson(data, LotteryInfo.class));
            }

            @Override
            public void onFailure(Object message) {
                callback.onFailure(message);
            }
        });
    }
}

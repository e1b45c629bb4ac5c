/*
 * Stand-in for the Pangle ad SDK's splash ad (see TTAdSdk): a plain full view with a skip mark
 * that counts down three seconds once it is shown, then reports the time over.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    static final int SECONDS = 3;

    private final LinearLayout view;
    private final TextView skip;
    private AdInteractionListener listener;
    private int left = SECONDS;
    private boolean over;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            skip.setText("跳过 " + left);
            if (left > 0) {
                AdViews.MAIN.postDelayed(this, 1000);
            } else if (!over) {
                over = true;
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        }
    };

    TTSplashAd(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        skip = AdViews.text(context, "跳过 " + SECONDS);
        view.addView(skip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView body = AdViews.text(context, "开屏广告");
        view.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!over) {
                    over = true;
                    AdViews.MAIN.removeCallbacks(tick);
                    if (listener != null) {
                        listener.onAdSkip();
                    }
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
                AdViews.MAIN.postDelayed(tick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AdViews.MAIN.removeCallbacks(tick);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored; the SDK keeps it for ads that download an app.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Ignored: the skip mark and countdown stay, while the SDK hides its own so the app can show
     * one.
     */
    public void setNotAllowSdkCountdown() {
    }
}

/*
 * Stand-in for the FloatingView library (com.imuxuan.floatingview, not on Maven Central): one
 * floating icon that is added to the attached activity's content and reports its clicks.
 */
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    private FloatingMagnetView view;
    private FrameLayout container;
    private int icon;
    private ViewGroup.LayoutParams layoutParams;

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView icon(int resId) {
        icon = resId;
        return this;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
        if (view != null) {
            view.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null && view.getParent() != content) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view);
        }
        container = content;
        return this;
    }

    public FloatingView detach(Activity activity) {
        if (view != null && container != null && view.getParent() == container) {
            container.removeView(view);
        }
        if (container == activity.getWindow().getDecorView().findViewById(android.R.id.content)) {
            container = null;
        }
        return this;
    }

    public FloatingView add() {
        if (view == null && container != null) {
            view = new FloatingMagnetView(container.getContext(), icon);
            view.setLayoutParams(layoutParams != null ? layoutParams : new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END));
            container.addView(view);
        }
        return this;
    }

    public FloatingView remove() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        return this;
    }

    public FloatingMagnetView getView() {
        return view;
    }
}

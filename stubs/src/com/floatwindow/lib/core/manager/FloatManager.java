/* Stand-in for a small float-window library (see FloatView): the one manager and its container. */
package com.floatwindow.lib.core.manager;

import android.app.Application;
import android.widget.FrameLayout;

import com.floatwindow.lib.core.FloatView;

public class FloatManager {
    private static final FloatManager INSTANCE = new FloatManager();

    public Application application;
    public FloatView floatView;
    public FrameLayout container;

    public static FloatManager getInstance() {
        return INSTANCE;
    }
}

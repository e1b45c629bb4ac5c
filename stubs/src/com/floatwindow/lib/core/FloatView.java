/*
 * Stand-in for a small float-window library (com.floatwindow.lib.core, served by no registry):
 * the window settings that this program sets up. Nothing here shows the window.
 */
package com.floatwindow.lib.core;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class FloatView {
    public Context context;
    public View contentView;
    public WindowManager windowManager;
    public boolean showing;
    public boolean draggable = true;
    public boolean layoutNoLimits;
    public boolean focusable = true;
    public boolean touchable = true;
    public boolean targetSdkChecked;
    public boolean targetSdkAtLeast22;
    public Point offset = new Point();
    public int width;
    public int height;

    public FloatView(Context context) {
        this.context = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

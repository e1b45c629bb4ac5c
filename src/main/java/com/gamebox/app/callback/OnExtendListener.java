/*
 * Single callback with no arguments and no result, named onExtend.
 */
package com.gamebox.app.callback;

public interface OnExtendListener {
    void onExtend();
}

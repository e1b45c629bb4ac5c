/*
 * Reuses ExitConfirmDialog with no listener, so the dialog stays cancelable, and adds a title.
 */
package com.gamebox.app.ui.dialog;

import android.content.Context;

/** A screen's rules. */
public class RuleDialog extends ExitConfirmDialog {
    public RuleDialog(Context context, String rule) {
        super(context, rule, "知道了", null);
        dialog.setTitle("规则");
    }
}

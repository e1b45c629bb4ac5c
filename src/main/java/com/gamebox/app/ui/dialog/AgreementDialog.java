/*
 * Builds a non-cancelable AlertDialog around a WebView of the given URL in the constructor, and
 * showAtGravity displays it. Both buttons share one listener, which reports true only for the
 * positive button.
 */
package com.gamebox.app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.gamebox.app.callback.DialogCallback;

/** Shows a policy page (by URL) that the user agrees to or not; the answer goes to the callback. */
public class AgreementDialog {
    private final AlertDialog dialog;

    public AgreementDialog(Activity activity, String title, String url, final DialogCallback callback) {
        WebView page = new WebView(activity);
        page.loadUrl(url);
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (callback != null) {
                    callback.onDialogResult(which == DialogInterface.BUTTON_POSITIVE);
                }
            }
        };
        // Not cancelable, so the back key cannot close it without an answer.
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(page).setCancelable(false)
                .setPositiveButton("同意", answer).setNegativeButton("不同意", answer).create();
    }

    public void showAtGravity(int gravity) {
        dialog.show();
        // Set after show(), once the dialog's window is in use.
        dialog.getWindow().setGravity(gravity);
    }
}

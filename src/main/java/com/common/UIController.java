/*
 * Customises the AgentWeb UI controller. Messages are logged after the base handling. Item-choice
 * prompts are shown as a single-choice AlertDialog on the held activity, and the outcome goes back
 * to the caller as a Message through a Handler.Callback.
 */
package com.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.AgentWebUIControllerImplBase;

public class UIController extends AgentWebUIControllerImplBase {

    /**
     * AlertDialog.Builder needs this activity as its context to show the prompt.
     */
    private Activity mActivity;

    public UIController(Activity activity) {
        this.mActivity = activity;
    }

    @Override

    public void onShowMessage(String message, String from) {
        super.onShowMessage(message, from);
        Log.i(TAG, "message:" + message);
    }

    @Override
    public void onSelectItemsPrompt(WebView view, String url, String[] choosePic,
                                    final Handler.Callback callback) {

        // Passing -1 as the checked item opens the list with nothing selected.
        new AlertDialog.Builder(this.mActivity).setSingleChoiceItems(choosePic, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    Message msg = Message.obtain();
                    // what carries the index of the tapped entry in choosePic, starting at 0.
                    msg.what = which;
                    callback.handleMessage(msg);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (callback != null) {
                    // Cancelling reports what = -1, a value no entry index can have, so the
                    // receiver can tell a dismissal from a choice.
                    callback.handleMessage(Message.obtain(null, -1));
                }
            }
        }).create().show();

    }

}

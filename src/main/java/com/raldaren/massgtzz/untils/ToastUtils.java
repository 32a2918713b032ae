/*
 * Shows short toasts from any thread by posting them to the main looper; the three public methods
 * behave the same and differ only in name.
 */
package com.raldaren.massgtzz.untils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread (the pages' JavaScript bridge calls come on a background thread).
 */
public class ToastUtils {
    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showMessageSuccess(Context context, String message) {
        show(context, message);
    }

    public static void showMessageError(Context context, String message) {
        show(context, message);
    }

    private static void show(final Context context, final String message) {
        // A new main-looper Handler is made for each call; the toast appears later, after the
        // caller has returned.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}

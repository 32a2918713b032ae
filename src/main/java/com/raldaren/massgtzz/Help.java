/*
 * Shows the help layout; its R.id.login_back view finishes the activity and returns to the
 * previous screen.
 */
package com.raldaren.massgtzz;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help for the permission settings screen.
 */
public class Help extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        findViewById(R.id.login_back).setOnClickListener(v -> finish());
    }
}

package com.raldaren.massgtzz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.config.AppState;

/**
 * The call screen for the "Channel" and "USERID" extras. The video engine that would show the
 * call is a device service that is not rebuilt here: the screen shows the channel and the called
 * user, and hang-up ends the call.
 */
public class VideoChatViewLDActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat);
        ((TextView) findViewById(R.id.channel)).setText(
                getIntent().getStringExtra("Channel") + " / " + getIntent().getStringExtra("USERID"));
        findViewById(R.id.hang_up).setOnClickListener(v -> {
            AppState.isVideo = false;
            finish();
        });
    }
}

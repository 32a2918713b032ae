/*
 * The video-answer switch. It starts from the stored "video_answer" value, and each toggle stores
 * 1 or 0 in AppState.answer and in the store. On, it connects the socket; off, it disconnects it.
 */
package com.raldaren.massgtzz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Switch;

import com.config.AppState;
import com.raldaren.massgtzz.socket.AppSocket;

import org.raldaren.utils.MMKVUtils;

/**
 * The video-answer switch: on, the app answers video calls over the socket; off, it does not.
 */
public class OpenVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_video);
        findViewById(R.id.login_back).setOnClickListener(v -> finish());
        Switch answer = findViewById(R.id.video_answer);
        // put stores the flag as an int, but getString still works: with a String default, get
        // returns the stored Integer, so 1 reads as "1" and the switch shows on.
        answer.setChecked("1".equals(MMKVUtils.getString("video_answer", "0")));
        answer.setOnCheckedChangeListener((button, isChecked) -> {
            AppState.answer = isChecked ? 1 : 0;
            MMKVUtils.put("video_answer", AppState.answer);
            if (isChecked) {
                // connect does nothing when a socket is already open, and disconnect does nothing
                // when none is open.
                AppSocket.connect();
            } else {
                AppSocket.disconnect();
            }
        });
    }
}

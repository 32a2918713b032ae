package com.core.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.raldaren.massgtzz.R;

/**
 * Shows a page in the fragment that goWeb was given.
 */
public class BaseWebActivity extends AppCompatActivity {
    /** The fragment of the last goWeb, taken by the activity that it starts. */
    private static Fragment pendingFragment;

    /** Opens url in fragment, which gets it as its "url_key" argument. */
    public static void goWeb(Context context, String url, Fragment fragment) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString(AgentWebFragment.URL_KEY, url);
        fragment.setArguments(args);
        pendingFragment = fragment;
        context.startActivity(new Intent(context, BaseWebActivity.class)
                .putExtra(AgentWebFragment.URL_KEY, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        if (savedInstanceState == null) {
            Fragment fragment = pendingFragment;
            pendingFragment = null;
            if (fragment == null) {
                Bundle args = new Bundle();
                args.putString(AgentWebFragment.URL_KEY, getIntent().getStringExtra(AgentWebFragment.URL_KEY));
                fragment = AgentWebFragment.getInstance(args);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container_frame_layout, fragment).commitNow();
        }
    }
}

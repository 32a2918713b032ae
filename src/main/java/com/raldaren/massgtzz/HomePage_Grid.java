/*
 * Home page with a two-cell grid: cell 0 opens eventScreen() and cell 1 opens OrganStruQuery. On
 * every onResume it builds a request map from the stored user fields and sends countRequest
 * asynchronously. On code 200, keepCounts stores the counts in static fields, totalTask takes the
 * total, and a new adapter redraws the grid with that total as the badge. On code 28 it shows a
 * toast and returns to Login. Subclasses change the request, the kept counts and the event screen
 * by overriding the three protected methods.
 */
package com.raldaren.massgtzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.model.TaskListCountDTO;
import com.raldaren.massgtzz.untils.ToastUtils;
import com.xuexiang.xui.XUI;

import java.util.HashMap;

import org.raldaren.Activities.EventManagement.EventManageActivity;
import org.raldaren.utils.BadgeView;
import org.raldaren.utils.BaseViewHolder;
import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.request.Result;
import org.raldaren.utils.request.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home page of the grid worker and community roles: event management, with the task total as its
 * badge, and organisation query. The counts are kept here for the event screen to show before its
 * own refresh.
 */
public class HomePage_Grid extends Activity {
    /** Assigned (to-do) and verification counts of the last answer. */
    public static int zpTask, hcTask;
    /**
     * Stays 0 until the first successful answer, so the badge first shows "0".
     */
    private int totalTask;
    private GridView gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        ((TextView) findViewById(R.id.tvTitle)).setText("首页");
        gridview = findViewById(R.id.grid_line);
        // The first adapter is set before any answer has arrived, so the badge shows 0.
        gridview.setAdapter(new HomeGridAdapter(this));
        // Position 0 opens the role's event screen; any other position opens OrganStruQuery.
        gridview.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, position == 0 ? eventScreen() : OrganStruQuery.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Missing keys are sent as "", so the map starts with four entries; countRequest may still
        // change it, as HomePageLD does by removing username.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("username", MMKVUtils.getString("user_name", ""));
        maps.put("dwId", MMKVUtils.getString("dwId", ""));
        maps.put("mapId", MMKVUtils.getString("mapId", ""));
        maps.put("deptId", MMKVUtils.getString("deptId", ""));
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // grid directly.
        countRequest(maps).enqueue(new Callback<Result<TaskListCountDTO>>() {
            @Override
            public void onResponse(Call<Result<TaskListCountDTO>> call, Response<Result<TaskListCountDTO>> response) {
                Result<TaskListCountDTO> body = response.body();
                // A missing body, for example on a non-2xx response, leaves the counts and the
                // badge as they were.
                if (body == null) {
                    return;
                }
                if (body.getCode() == 200) {
                    // The counts are kept before the redraw, so the event screen can read the
                    // fresh values.
                    keepCounts(body.getData());
                    totalTask = body.getData().getTotalCounts();
                    // A new adapter redraws every cell, and cell 0 gets a badge with the new
                    // totalTask.
                    gridview.setAdapter(new HomeGridAdapter(HomePage_Grid.this));
                } else if (body.getCode() == 28) {
                    // Code 28 comes with a toast saying the account is signed in on another
                    // device; the page then opens Login and closes itself.
                    ToastUtils.showMessageSuccess(getApplicationContext(), "当前账号已在别的终端登录，请重新登录!");
                    startActivity(new Intent(XUI.getContext(), Login.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Result<TaskListCountDTO>> call, Throwable t) {
            }
        });
    }

    /** The same request as the event screen's. */
    protected Call<Result<TaskListCountDTO>> countRequest(HashMap<String, String> maps) {
        // The grid-role count endpoint; HomePageLD uses getTaskListCount instead.
        return RetrofitClient.getApiService().getTaskListCountGrid(maps);
    }

    /** Keeps the counts as EventManageActivity reads them. */
    protected void keepCounts(TaskListCountDTO counts) {
        // The to-do count (getDbCounts) goes into zpTask and the verification count into hcTask.
        zpTask = counts.getDbCounts();
        hcTask = counts.getHcCounts();
    }

    /**
     * Overridden by HomePageLD to open the leader's event screen.
     */
    protected Class<?> eventScreen() {
        return EventManageActivity.class;
    }

    /**
     * Builds the two cells from the parallel arrays img_text and imgs, which share each index.
     */
    private class HomeGridAdapter extends BaseAdapter {
        private final String[] img_text = {"事件管理", "组织查询"};
        private final int[] imgs = {R.drawable.djaj, R.drawable.wgy};
        private final Context mContext;

        HomeGridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The count comes from img_text, so imgs must be at least as long.
            return img_text.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused; only a new cell is inflated.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
            }
            // BaseViewHolder keeps the found children in the cell's tag, so each lookup runs only
            // once per view.
            TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
            ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
            RelativeLayout rl = BaseViewHolder.get(convertView, R.id.rl);
            iv.setBackgroundResource(imgs[position]);
            tv.setText(img_text[position]);
            // Only cell 0 gets a badge; each new BadgeView removes the earlier one from rl, so
            // redraws do not stack badges.
            if (position == 0) {
                BadgeView badge = new BadgeView(mContext, rl);
                badge.setText(String.valueOf(totalTask));
                badge.show();
            }
            return convertView;
        }
    }
}

/*
 * Shows a grid of event-management entries for the logged-in user, and tapping a cell opens an H5
 * page through BaseWebActivity. The page link is built from Api.h5Url, the stored login name and a
 * fixed page path. The user identity fields are read from MMKV storage in onCreate and are used
 * both in those links and in the task-count request. On each onResume and each tap on the refresh
 * view, the assign and check counts are fetched and kept as strings, isRefresh is set, and the
 * grid adapter is replaced so getView redraws the badges. Until a fetch succeeds, the badges show
 * the static counts held in HomePage_Grid.
 */
package org.raldaren.Activities.EventManagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.Api;
import com.core.webview.BaseWebActivity;
import com.raldaren.massgtzz.HomePage_Grid;
import com.raldaren.massgtzz.Login;
import com.raldaren.massgtzz.R;
import com.raldaren.massgtzz.modules.CameraWebViewFragment;
import com.raldaren.massgtzz.modules.CustomWebViewFragment;
import com.raldaren.massgtzz.untils.ToastUtils;
import com.model.TaskListCountDTO;
import com.xuexiang.xui.XUI;

import java.util.HashMap;

import org.raldaren.utils.BadgeView;
import org.raldaren.utils.BaseViewHolder;
import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.request.Result;
import org.raldaren.utils.request.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 事件管理页面
 */
public class EventManageActivity extends Activity implements View.OnClickListener {
    private GridView gridview,gridview2;
    private ImageButton ibtnBack;
    private TextView tvRefresh;
    private String userName = "",userId="",deptId="",mapId="",dwId="";
    private String taskCount="";
    /**
     * Badge text for cell 1, filled from getDbCounts on a successful refresh and empty until then.
     */
    private  String zpTask="";
    /**
     * Badge text for cell 2, filled from getHcCounts on a successful refresh.
     */
    private  String hcTask="";
    /**
     * Chooses the badge source: while false, getView reads HomePage_Grid's static counts. It
     * becomes true once a refresh returns code 200 and nothing in this class sets it back to
     * false.
     */
    private  boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eventmanage);
        tvRefresh = findViewById(R.id.refresh);
        tvRefresh.setOnClickListener(this);

        ibtnBack = findViewById(R.id.login_back);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands RESULT_OK back to whoever started this activity before closing it.
                setResult(RESULT_OK);
                finish();
            }
        });
        //用户名
        userName = MMKVUtils.getString("user_name","");
        // Each key defaults to an empty string, so a missing value is sent as "" in both the links
        // and the request map.
        userId = MMKVUtils.getString("user_id","");
        deptId = MMKVUtils.getString("deptId","");
        mapId = MMKVUtils.getString("mapId","");
        dwId = MMKVUtils.getString("dwId","");

        gridview = findViewById(R.id.grid_line);
        MyGridAdapter myGridAdapter = new MyGridAdapter(this);
        gridview.setAdapter(myGridAdapter);

        // Positions follow the order of img_text: 0 problem report, 1 assign task, 2 check task, 3
        // case statistics, 4 finished cases. Position 5 is the blank filler cell and matches no
        // case, so tapping it does nothing.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:     //问题上报
                        try {
                            // Only this entry uses CameraWebViewFragment, and the others use
                            // CustomWebViewFragment. For userName "abc" the link is Api.h5Url +
                            // "?loginName=abc&pagePath=/wenTiYingHuanShangBao". Any exception from
                            // the launch is printed and swallowed, so a failed launch leaves this
                            // page open.
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url+"?loginName="+userName+"&pagePath=/wenTiYingHuanShangBao",CameraWebViewFragment.getInstance(new Bundle()));
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                        break;
                    case 1:     //指派任务
                        try {
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url+"?loginName="+userName+"&pagePath=/wgyAssignTask",CustomWebViewFragment.getInstance(new Bundle()));
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                        break;
                    case 2:     //核查任务
                        try {
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url+"?loginName="+userName+"&pagePath=/inspectList",CustomWebViewFragment.getInstance(new Bundle()));
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                        break;

                    case 3:     //案卷上报
                        try {
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url+"?loginName="+userName+"&pagePath=/caseStatistics",CustomWebViewFragment.getInstance(new Bundle()));
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                        break;
                    case 4:     //已办案卷
                        try {
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url+"?loginName="+userName+"&pagePath=/wgyFinishedList",CustomWebViewFragment.getInstance(new Bundle()));
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                        break;

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only tvRefresh is registered with this listener, so this is the manual refresh path.
        if(v.getId() == R.id.refresh){
            getTaskCountRefresh();
        }

    }

    /**
     * An inner, non-static class, so getView can read the activity's isRefresh, zpTask and hcTask
     * at draw time.
     */
    public class MyGridAdapter extends BaseAdapter {

        public MyGridAdapter(Context _mContext) {
            super();
            this.mContext = _mContext;
        }

        private Context mContext;

        /**
         * img_text and imgs are parallel arrays indexed by position, and getCount uses img_text's
         * length. Both must therefore keep the same six entries, including the trailing blank cell
         * drawn with bg_white.
         */
        public String[] img_text = {
                "问题上报",
                "指派任务",
                "核查任务" ,
                "案卷上报统计",
                "已办案卷",
                "",

        };
        public int[] imgs = {
                R.drawable.wtsb,
                R.drawable.skyh,
                R.drawable.publishnotice,
                R.drawable.khpf,
                R.drawable.djaj,
                R.drawable.bg_white,
        };

        @Override
        public int getCount() {

            return img_text.length;
        }

        @Override
        public Object getItem(int position) {

            // Returns the boxed position rather than a data object, so callers get only the index
            // back.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as it is, and a new one is inflated only when none
            // is given. BaseViewHolder.get then resolves the child views.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.grid_item, parent, false);
            }
            TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
            ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
            RelativeLayout rl = BaseViewHolder.get(convertView,R.id.rl);
            iv.setBackgroundResource(imgs[position]);
            tv.setText(img_text[position]);
            // Only cells 1 and 2 carry badges, attached to the cell's RelativeLayout. Before the
            // first successful refresh the numbers come from HomePage_Grid, and afterwards from
            // the strings fetched here.
            if (position==1) {
                BadgeView badge = new BadgeView(EventManageActivity.this,rl);
                if(isRefresh==true){
                    badge.setText(zpTask);
                }else {
                    badge.setText(String.valueOf(HomePage_Grid.zpTask));
                }
                badge.show();
            }
            if (position==2) {
                BadgeView badge = new BadgeView(EventManageActivity.this,rl);
                if(isRefresh==true){
                    badge.setText(hcTask);
                }else {
                    badge.setText(String.valueOf(HomePage_Grid.hcTask));
                }
                badge.show();
            }

            return convertView;
        }

    }

    /**
     * Sends the stored username, dwId, mapId and deptId to getTaskListCountGrid asynchronously.
     * The callback then updates the count fields and rebuilds the adapter.
     */
    private void getTaskCountRefresh(){
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("username", userName);
        maps.put("dwId", dwId);
        maps.put("mapId", mapId);
        maps.put("deptId", deptId);
        RetrofitClient.getApiService().getTaskListCountGrid(maps).enqueue(new Callback<Result<TaskListCountDTO>>() {
            @Override
            public void onResponse(Call<Result<TaskListCountDTO>> call, Response<Result<TaskListCountDTO>> response) {
                // code stays 0 when the body or its code cannot be read. Neither branch below then
                // runs, and the grid is simply redrawn with the current values.
                int code = 0;
                try {
                    code = response.body().getCode();
                }
                catch (Exception e){ e.printStackTrace(); }

                // For example, dbCounts 3 and hcCounts 1 give zpTask "3" and hcTask "1", shown on
                // the assign and check cells once the adapter is replaced.
                if (code == 200) {
                    TaskListCountDTO resultData =  response.body().getData();
                    zpTask = String.valueOf(resultData.getDbCounts());
                    hcTask = String.valueOf(resultData.getHcCounts());
                    System.out.println("EventManageLDActivity："+zpTask+"￥￥￥￥￥"+hcTask);
                    isRefresh = true;
                }
                else if (code == 28){
                    ToastUtils.showMessageSuccess(getApplicationContext(),"当前账号已在别的终端登录，请重新登录!");
                    Context ctx = XUI.getContext();
                    //跳转到登录界面
                    Intent mIntent = new  Intent(ctx, Login.class);
                    startActivity(mIntent);
                    finish();
                }
                // Runs for every response, including code 28 and unreadable bodies. A fresh
                // adapter forces every cell to be redrawn with the latest badge values.
                gridview.setAdapter(new MyGridAdapter(EventManageActivity.this));
            }

            // Failures are not reported, so the badges keep whatever values they last showed.
            @Override
            public void onFailure(Call<Result<TaskListCountDTO>> call, Throwable t) {
            }
        });
    }
    @Override
    protected void onResume() {
        // Fetching on every resume updates the counts after the user returns from an H5 page where
        // tasks may have changed.
        super.onResume();
        getTaskCountRefresh();
    }
}

/*
 * Shows a three-cell grid of backlog, centre-assigned and finished items for the logged-in user,
 * and each tap opens an H5 page with the stored login name and a page path. Badge counts come from
 * getTaskListCount, which is called on each onResume and on each tap of the refresh view with the
 * stored dwId, mapId and deptId. A successful result is written to the static db and hc fields,
 * isRefresh is set, and the adapter is replaced so the badges redraw. Before the first successful
 * fetch, the badges show HomePageLD's static counts.
 */
package org.raldaren.Activities.EventManagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.raldaren.massgtzz.HomePageLD;
import com.raldaren.massgtzz.Login;
import com.raldaren.massgtzz.R;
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
public class EventManageLDActivity extends Activity implements View.OnClickListener {
    private GridView gridview;
    private ImageButton ibtnBack;
    private TextView tvRefresh;

    String userName = "", userId = "", deptId = "", mapId = "", dwId = "";
    /**
     * Static, so the counts outlive any single instance of this activity and can be read by other
     * classes. Only a code-200 refresh writes them.
     */
    public static int db, hc;//待办、核查数
    /**
     * While false, getView shows HomePageLD's counts instead of db and hc. Only a successful
     * refresh sets it, and it is never reset here.
     */
    private boolean isRefresh = false;
    private String result = "";
    private String taskCount = "";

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
                // Hands RESULT_OK back to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        });
        //用户名
        userName = MMKVUtils.getString("user_name","");
        // Missing keys fall back to empty strings, which then go into the links and the request
        // map as "".
        userId = MMKVUtils.getString("user_id","");
        deptId = MMKVUtils.getString("deptId","");
        mapId = MMKVUtils.getString("mapId","");
        dwId = MMKVUtils.getString("dwId","");

        gridview = findViewById(R.id.grid_line);
        MyGridAdapter myGridAdapter = new MyGridAdapter(this);
        gridview.setAdapter(myGridAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow img_text: 0 backlog, 1 centre-assigned, 2 finished. Every cell
                // has a case because the grid holds exactly three entries.
                switch (position) {
                    case 0:     //待办
                        try {
                            // For userName "abc" the link is Api.h5Url +
                            // "?loginName=abc&pagePath=/backlogList". Any launch exception is
                            // printed and swallowed, so the page stays open.
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url + "?loginName=" + userName + "&pagePath=/backlogList", CustomWebViewFragment.getInstance(new Bundle()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:     //中心指派
                        try {
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url + "?loginName=" + userName + "&pagePath=/centerAssignList", CustomWebViewFragment.getInstance(new Bundle()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:     //已办事项
                        try {
                            BaseWebActivity.goWeb(getApplicationContext(),
                                    Api.h5Url + "?loginName=" + userName + "&pagePath=/finishedList", CustomWebViewFragment.getInstance(new Bundle()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                try {
                    startActivity(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An inner class, so getView reads the activity's isRefresh flag together with the static db
     * and hc at draw time.
     */
    public class MyGridAdapter extends BaseAdapter {

        public MyGridAdapter(Context _mContext) {
            super();
            this.mContext = _mContext;
        }

        private Context mContext;

        /**
         * img_text and imgs are parallel arrays indexed by position, and getCount follows
         * img_text. Both must keep the same three entries.
         */
        public String[] img_text = {
                "待办事项",
                "中心指派",
                "已办事项",
        };
        public int[] imgs = {
                R.drawable.dsaj,
                R.drawable.skyh,
                R.drawable.djaj,
        };

        @Override
        public int getCount() {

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
            // A recycled convertView is reused, and a new one is inflated only when none is passed
            // in.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.grid_item, parent, false);
            }
            TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
            ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
            RelativeLayout rl = BaseViewHolder.get(convertView, R.id.rl);
            iv.setBackgroundResource(imgs[position]);
            tv.setText(img_text[position]);
            // The cell 0 badge shows db after a refresh, otherwise HomePageLD.dbTask.
            if (position == 0) {
                BadgeView badge = new BadgeView(EventManageLDActivity.this, rl);
                if (isRefresh == true) {
                    badge.setText(String.valueOf(db));
                } else {
                    badge.setText(String.valueOf(HomePageLD.dbTask));
                }
                badge.show();
            }
            // The cell 1 badge shows hc after a refresh, otherwise HomePageLD.zpTask.
            if (position == 1) {
                BadgeView badge = new BadgeView(EventManageLDActivity.this, rl);
                if (isRefresh == true) {
                    badge.setText(String.valueOf(hc));
                } else {
                    badge.setText(String.valueOf(HomePageLD.zpTask));
                }
                badge.show();
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh) {
            getTaskCountRefresh();
        }
    }

    //刷新数据
    private void getTaskCountRefresh() {
        // Unlike the grid request in the other event page, no username is sent; the request
        // carries only dwId, mapId and deptId.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("dwId", dwId);
        maps.put("mapId", mapId);
        maps.put("deptId", deptId);
        RetrofitClient.getApiService().getTaskListCount(maps).enqueue(new Callback<Result<TaskListCountDTO>>() {
            @Override
            public void onResponse(Call<Result<TaskListCountDTO>> call, Response<Result<TaskListCountDTO>> response) {
                // code stays 0 if the body or its code cannot be read. Neither branch then runs,
                // and only the adapter is rebuilt.
                int code = 0;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For example, dbCounts 5 and hcCounts 2 set db to 5 and hc to 2, and the badges
                // then read "5" and "2".
                if (code == 200) {
                    TaskListCountDTO resultData = response.body().getData();
                    db = resultData.getDbCounts();
                    hc = resultData.getHcCounts();
                    System.out.println("EventManageLDActivity：" + db + "￥￥￥￥￥" + hc);
                    isRefresh = true;
                } else if (code == 28) {
                    ToastUtils.showMessageSuccess(getApplicationContext(), "当前账号已在别的终端登录，请重新登录!");
                    Context ctx = XUI.getContext();
                    //跳转到登录界面
                    Intent mIntent = new Intent(ctx, Login.class);
                    startActivity(mIntent);
                    finish();
                }
                // Runs for every response. Replacing the adapter makes the grid redraw each cell
                // with the latest values.
                gridview.setAdapter(new MyGridAdapter(EventManageLDActivity.this));
            }

            @Override
            public void onFailure(Call<Result<TaskListCountDTO>> call, Throwable t) {
                // Only the error is logged under tag "home", and the badges keep their previous
                // values.
                Log.e("home", String.valueOf(t));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the counts after the user comes back from an H5 page.
        getTaskCountRefresh();
    }
}

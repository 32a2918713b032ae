/*
 * The main screen: three tabs whose own content is an empty View, each opening its activity as a
 * separate screen when it is chosen. The home tab opens HomePageLD or HomePage_Grid, depending on
 * the stored "rolename". The home screen is started at once, and this activity registers itself
 * with PermissionUtil until it is destroyed.
 */
package com.raldaren.massgtzz;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.PermissionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: tabs for the role's home page, the person centre and the permission settings.
 * A tab starts its activity when it is chosen, the home page at once.
 */
public class MainTabActivity extends TabActivity {
    /**
     * Only an exact match with the stored "rolename" selects HomePageLD; any other value,
     * including a missing one, selects HomePage_Grid.
     */
    public static final String LEADER_ROLE = "领导通（市、县（区）及乡镇（街道））";
    private final Map<String, Intent> tabs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that other pages can finish the main screen; onDestroy clears it.
        PermissionUtil.setActivity(this);
        Class<?> homePage = LEADER_ROLE.equals(MMKVUtils.getString("rolename", ""))
                ? HomePageLD.class : HomePage_Grid.class;
        TabHost tabHost = getTabHost();
        // The home intent carries this activity's own extras on to the home page.
        addTab(tabHost, "home", "首页", new Intent(this, homePage).putExtras(getIntent()));
        addTab(tabHost, "person", "个人中心", new Intent(this, PersonInfoActivity.class));
        addTab(tabHost, "permission", "权限设置", new Intent(this, PermissionSetting.class));
        // A tab change starts that tab's intent, so every change opens a new screen on top.
        tabHost.setOnTabChangedListener(tag -> startActivity(tabs.get(tag)));
        // The listener is set after the tabs are added, so the first tab's selection never
        // triggers it; home is started here instead.
        startActivity(tabs.get("home"));
    }

    private void addTab(TabHost tabHost, String tag, String label, Intent intent) {
        tabs.put(tag, intent);
        // The tab content is a placeholder, because the real screen comes from the intent kept in
        // tabs.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(t -> new View(this)));
    }

    @Override
    protected void onDestroy() {
        // The slot is cleared only while it still holds this activity, so a newer registration
        // survives.
        if (PermissionUtil.getActivity() == this) {
            PermissionUtil.setActivity(null);
        }
        super.onDestroy();
    }
}

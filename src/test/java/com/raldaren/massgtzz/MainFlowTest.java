/*
 * Follows a logged-in user from the main tab screen into the role's home page and its event
 * screens. It checks the badge counts taken from the task-count endpoints, the H5 addresses the
 * grid cells open, the return to Login when the stored token is no longer accepted, and the
 * organisation query page. Grid cells are rendered and tapped through their adapter instead of a
 * laid-out view. Started activities are read from the activity's shadow or, failing that, the
 * application's.
 */
package com.raldaren.massgtzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.core.webview.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldaren.Activities.EventManagement.EventManageActivity;
import org.raldaren.Activities.EventManagement.EventManageLDActivity;
import org.raldaren.utils.BadgeView;
import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.PermissionUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest extends BackendTestBase {

    /** The badge text of a grid cell as its adapter builds it, or null without a badge. */
    static String badge(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid_line);
        // getView with no view to reuse builds a fresh cell, so the badge reflects the adapter's
        // data at call time rather than what was last drawn.
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid);
        for (int i = 0; i < cell.getChildCount(); i++) {
            // A hidden badge counts as none; the first visible BadgeView child's text is returned.
            if (cell.getChildAt(i) instanceof BadgeView && cell.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((BadgeView) cell.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    static Intent tap(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid_line);
        // The position is passed as both the item position and its id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Some cells start their page from the application context rather than the activity, so
        // both queues are checked; null if neither started anything.
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in, opens the main screen and returns its home page. */
    private Activity home(String user, String password, int role) throws Exception {
        // Built with the intent login produced. The test then expects this screen to be the
        // activity registered with PermissionUtil.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, loginToMain(user, password, role)).setup().get();
        assertSame(main, PermissionUtil.getActivity());
        // The main screen starts the role's home page first, so that intent is taken off the queue
        // before the tab switches add theirs.
        Intent home = shadowOf(main).getNextStartedActivity();
        // Each tab switch starts its page as a separate activity, read from the queue in order.
        main.getTabHost().setCurrentTabByTag("person");
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.getTabHost().setCurrentTabByTag("permission");
        assertEquals(PermissionSetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The home page class is resolved from the intent, so the same helper serves both roles.
        return Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
    }

    @Test
    public void gridWorkerSeesCountsOnHomeAndEventScreen() throws Exception {
        Activity home = home("wgy01", "Wgy@2024", 0);
        assertTrue(home.getClass() == HomePage_Grid.class);
        // The first badge is expected to equal the sum of the two counts asserted next, 2 + 1 = 3.
        waitFor(() -> "3".equals(badge(home, 0)));
        assertEquals(2, HomePage_Grid.zpTask);
        assertEquals(1, HomePage_Grid.hcTask);

        Intent event = tap(home, 0);
        assertEquals(EventManageActivity.class.getName(), event.getComponent().getClassName());
        // Only create runs here, unlike the setup used elsewhere, so the screen's own count
        // request has not yet replaced the cells' values.
        Activity screen = Robolectric.buildActivity(EventManageActivity.class, event).create().get();
        assertEquals("2", badge(screen, 1)); // the home page's counts before its own answer
        assertEquals("1", badge(screen, 2));

        // Adding one hc task on the server and refreshing should raise the third badge from 1 to
        // 2.
        server.addTask("wgy01", "hc");
        screen.findViewById(R.id.refresh).performClick();
        waitFor(() -> "2".equals(badge(screen, 2)));

        Intent page = tap(screen, 0);
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        // The page address is Api.h5Url with the stored login name and a page path as query
        // parameters.
        assertTrue(page.getStringExtra("url_key").endsWith("h5/index.html?loginName=wgy01&pagePath=/wenTiYingHuanShangBao"));
        // Cell 4 opens another page path on the same address.
        assertTrue(tap(screen, 4).getStringExtra("url_key").endsWith("&pagePath=/wgyFinishedList"));

        // The home page's second cell opens the organisation query as a native screen.
        assertEquals(OrganStruQuery.class.getName(), tap(home, 1).getComponent().getClassName());
    }

    @Test
    public void leaderSeesTheLeaderPages() throws Exception {
        Activity home = home("ld01", "Ld@2024", 2);
        assertTrue(home.getClass() == HomePageLD.class);
        // The leader's first badge is expected to be 1 + 3 = 4, the two counts asserted next.
        waitFor(() -> "4".equals(badge(home, 0)));
        assertEquals(1, HomePageLD.dbTask);
        assertEquals(3, HomePageLD.zpTask);

        Activity screen = Robolectric.buildActivity(EventManageLDActivity.class, tap(home, 0)).setup().get();
        // Both badges are awaited together, so neither check runs before the screen's own answer
        // arrives.
        waitFor(() -> "1".equals(badge(screen, 0)) && "3".equals(badge(screen, 1)));
        assertTrue(tap(screen, 1).getStringExtra("url_key").endsWith("loginName=ld01&pagePath=/centerAssignList"));
    }

    @Test
    public void staleTokenGoesBackToLogin() throws Exception {
        loginToMain("wgy01", "Wgy@2024", 0);
        // A token the server never issued makes the count requests fail with an answer that sends
        // both screens back to Login.
        MMKVUtils.put("token", "replaced-by-another-login");
        // Built without an intent; the screen relies only on stored values.
        Activity home = Robolectric.buildActivity(HomePage_Grid.class).setup().get();
        waitFor(home::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(EventManageActivity.class).setup().get();
        waitFor(screen::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After the redirect, the event screen's first cell shows no badge.
        assertNull(badge(screen, 0));
    }

    @Test
    public void organisationQueryOpensItsTwoPages() throws Exception {
        // Only user_name is needed; both page addresses embed it as loginName.
        MMKVUtils.put("user_name", "sq01");
        Activity query = Robolectric.buildActivity(OrganStruQuery.class).setup().get();
        assertTrue(tap(query, 0).getStringExtra("url_key").endsWith("?loginName=sq01&pagePath=/gradeSearch"));
        assertTrue(tap(query, 1).getStringExtra("url_key").endsWith("?loginName=sq01&pagePath=/zongZhiZhongXinList"));
        // The back view finishes the screen directly.
        query.findViewById(R.id.login_back).performClick();
        assertTrue(query.isFinishing());
    }
}

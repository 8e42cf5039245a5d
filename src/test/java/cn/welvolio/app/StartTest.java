/*
 * Checks two things about startup: that the launcher screen opens the main screen and finishes
 * itself when the terms were agreed to earlier, and that the main screen's layout sits inside the
 * status layout made by the core SDK's base activity. The login and the stored flag are set before
 * the splash screen is built, so its setup already sees them.
 */
package cn.welvolio.app;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import cn.tellefen.coresdk.widget.MultipleStatusLayout;
import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.activity.SplashActivity;
import cn.welvolio.app.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainWithItsTabs() {
        TestSupport.login("13900000201"); // the records tab needs a login
        // In Start, a first start shows a consent dialog before anything else; this flag marks the
        // terms as already agreed, so setup opens the next screen at once.
        Constant.mApp.getConfig().setBoolean("is_first_xieyi", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        assertEquals(4, nav.getMenu().size());
        // Tabs are numbered from 1 (MainActivityTest reads fragment tab - 1), so 2 is the records
        // tab, which is why a login is made first.
        main.setTab(2);
        assertEquals(R.id.tab_record, nav.getSelectedItemId());
    }

    @Test
    public void coresdkIdsResolveToTheirResources() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // BaseCoreActivity inflates cn.tellefen.coresdk.R.layout.activity_base_core and looks its
        // status layout up by the compiled id.
        assertEquals("activity_base_core", main.getResources().getResourceEntryName(cn.tellefen.coresdk.R.layout.activity_base_core));
        // setContentView puts the page's layout into that status layout, which then takes the
        // content id.
        MultipleStatusLayout status = main.mMultipleStatusLayout;
        // The id check shows the status layout took over the content id; finding the navigation
        // view inside it shows the page's layout went into it.
        assertEquals(android.R.id.content, status.getId());
        assertTrue(status.findViewById(R.id.navigation) instanceof BottomNavigationView);
    }
}

package cn.welvolio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The main screen as the launcher opens it. */
    private static MainActivity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The list of the shown tab, once it has rows. */
    private static ListView listOf(MainActivity main, int tab) {
        main.setTab(tab);
        ListView list = main.getSupportFragmentManager().getFragments().get(tab - 1).getView().findViewById(R.id.listview);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void messagesShowUnreadTypesAndClearWhenRead() {
        TestSupport.login("13900000401");
        MainActivity main = start();
        View point = main.findViewById(R.id.navigation).findViewById(R.id.view_point);
        until(() -> point.getVisibility() == View.VISIBLE);
        ListView list = listOf(main, 3);
        View row = row(list, 1);
        assertEquals("系统消息", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_point).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("typc", 0));
        ListMessageActivity messages = Robolectric.buildActivity(ListMessageActivity.class, open).setup().get();
        ListView items = messages.findViewById(R.id.listview);
        until(() -> items.getAdapter().getCount() > 2);
        messages.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());

        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        until(() -> point.getVisibility() == View.GONE && row(list, 1).findViewById(R.id.view_point).getVisibility() == View.GONE);
    }
}

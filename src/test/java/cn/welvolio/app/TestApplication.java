package cn.welvolio.app;

import cn.welvolio.app.application.MyApplication;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The app as each test starts it (robolectric.properties): MyApplication on a new default EventBus.
 * Screens that earlier tests left open stay subscribed to the old bus, so this test's login and
 * logout events don't make them reload with its token.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

package cn.welvolio.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.UserService;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.VolleySingleton;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.StandInServer;
import server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server (started before the app reads its address), waiting
 * for answers that Volley delivers on the main looper, and a logged-in user.
 */
public final class TestSupport {

    public static final StandInServer SERVER = StandInServer.start();

    public static State state() {
        return SERVER.state();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes one service call and returns its result; fails on an error. */
    @SuppressWarnings("unchecked")
    public static <T> T ok(Consumer<HttpCallback<T>> request) {
        Object answer = call(request);
        if (answer instanceof Exception) {
            throw new AssertionError("service error: " + ((Exception) answer).getMessage());
        }
        return "null".equals(answer) ? null : (T) answer;
    }

    /** Makes one service call and returns the error message that reached its callback. */
    public static <T> String error(Consumer<HttpCallback<T>> request) {
        Object answer = call(request);
        assertTrue("expected an error, got " + answer, answer instanceof Exception);
        return ((Exception) answer).getMessage();
    }

    private static <T> Object call(Consumer<HttpCallback<T>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new HttpCallback<T>() {
            @Override
            public void success(T result) {
                answer.set(result == null ? "null" : result);
            }

            @Override
            public void error(Exception e) {
                answer.set(e);
            }
        });
        until(() -> answer.get() != null);
        return answer.get();
    }

    /** Writes a small PNG and returns it as the picture picker's answer. */
    public static Intent pickedPng(Activity screen, String name) throws Exception {
        File png = new File(screen.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(png));
    }

    /** Checks that an address the app stored answers 200 with the JPEG uploaded under its name. */
    public static void assertServedJpeg(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        byte[] body;
        try (InputStream in = connection.getInputStream()) {
            body = StandInServer.read(in);
        }
        assertEquals("image/jpeg", connection.getContentType());
        assertArrayEquals(url, state().ossObjects.get(url.substring(SERVER.baseUrl().length())), body);
    }

    /**
     * Registers (first time) and logs in a user by the test login, as LoginTestActivity does.
     * Requests still running from earlier screens are dropped first: a late "please log in"
     * (code 2) answer to one of them would log this user out.
     */
    public static UserInfo login(String phone) {
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
        UserInfo user = ok(cb -> new UserService(RuntimeEnvironment.getApplication()).loginByTest(phone, "pw", cb));
        Constant.mApp.getLoginManager().setUserInfo(user);
        return user;
    }
}

/*
 * Robolectric checks of coresdk utilities and QRefreshLayout. They cover encryption and signing
 * with a key pair held by KeyManager, and keyboard and navigation bar listeners driven by window
 * layout. They also cover bottom navigation showing one fragment per tab, with its reflection
 * helpers, plus preference storage and a reusable view pool. Finally, they check writing a
 * response body to disk and pull-down refresh through a handler.
 */
package cn.tellefen.coresdk;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tellefen.coresdk.util.BottomNavigationHelper;
import cn.tellefen.coresdk.util.DisplayUtil;
import cn.tellefen.coresdk.util.EncryptUtil;
import cn.tellefen.coresdk.util.KeyManager;
import cn.tellefen.coresdk.util.KeyboardChangeManager;
import cn.tellefen.coresdk.util.NavBarUtil;
import cn.tellefen.coresdk.util.ReflectUtil;
import cn.tellefen.coresdk.util.SharedPreferencesHelper;
import cn.tellefen.coresdk.util.ViewRecycler;
import cn.tellefen.coresdk.util.WriteToDiskUtils;
import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.activity.setting.AboutUsActivity;
import q.rorbin.qrefreshlayout.QRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** coresdk's utilities and QRefreshLayout. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

	/**
	 * The test Application, used as the context where no activity is needed.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void encryptsWithTheStoredKeyPair() throws Exception {
		// Without a key argument, encrypt and decrypt round-trip through the stored pair.
		String secret = EncryptUtil.get().encrypt("红包 8.88");
		assertNotEquals("红包 8.88", secret);
		assertEquals("红包 8.88", EncryptUtil.get().decrypt(secret));

		// Fetches the pair stored under default_alias, opened with the default password.
		KeyPair pair = KeyManager.get().getAsymmetricKey("default_alias", KeyManager.DEFAULT_KEYSTORE_PASSWORD);
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(pair.getPublic());
		check.update("订单".getBytes());
		// Given a private key, encrypt returns a Base64 SHA1withRSA signature that the matching
		// public key verifies.
		assertTrue(check.verify(android.util.Base64.decode(EncryptUtil.get().encrypt("订单", pair.getPrivate()), 0)));
		// A wrong password gives null rather than an exception.
		assertNull(KeyManager.get().getAsymmetricKey("default_alias", "wrong".toCharArray()));
	}

	@Test
	public void keyboardAndNavigationBarFollowTheWindow() {
		// a screen that loads nothing, so no late answer lays the window out again
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		View content = a.findViewById(android.R.id.content);
		List<String> keyboard = new ArrayList<>();
		KeyboardChangeManager manager = new KeyboardChangeManager(a);
		// Each report is recorded as its visible flag and height.
		manager.setKeyBoardListener((visible, height) -> keyboard.add(visible + " " + height));
		// the window's visible frame shrinks as a keyboard opens
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// The simulated keyboard takes half the screen.
		int full = DisplayUtil.SCREEN_HEIGHT_PIXELS, keyboardHeight = full / 2;
		// The steps are: full height, half hidden, 10px hidden, then full again. Each step
		// dispatches a global layout as a real resize would.
		for (int visible : new int[]{full, full - keyboardHeight, full - 10, full}) {
			display.setHeight(visible);
			content.getViewTreeObserver().dispatchOnGlobalLayout();
		}
		// The unchanged first step reports nothing. A 10px loss is reported as no keyboard, but
		// with its height.
		assertEquals(Arrays.asList("true " + keyboardHeight, "false 10", "false 0"), keyboard);

		// The qemu.hw.mainkeys property decides the answer: 1 means hardware keys and no bar, 0
		// means a bar.
		ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
		assertFalse(NavBarUtil.checkDeviceHasNavigationBar(a));
		ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
		assertTrue(NavBarUtil.checkDeviceHasNavigationBar(a));

		List<String> bar = new ArrayList<>();
		NavBarUtil.addOnNavigationBarChangeListener(a, (has, visible, diff) -> bar.add(has + " " + visible + " " + diff));
		// Reads the platform's navigation_bar_height dimension.
		int barHeight = a.getResources().getDimensionPixelSize(a.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
		((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin = barHeight;
		relayout(content);
		((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin = 0;
		relayout(content);
		assertEquals(Arrays.asList("true true " + barHeight, "true false 0"), bar);
	}

	private static void relayout(View view) {
		// Running the main looper performs the requested layout so layout listeners fire.
		view.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bottomNavigationShowsOnePagePerTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		BottomNavigationView nav = a.findViewById(cn.welvolio.app.R.id.navigation);
		List<Fragment> pages = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			pages.add(new CoreActivityTest.Page());
		}
		List<Integer> selected = new ArrayList<>();
		// Every tab selection is recorded in selected.
		BottomNavigationHelper.setupWithFragment(nav, a.getSupportFragmentManager(), pages, cn.welvolio.app.R.id.layout_content, selected::add);
		a.setTab(3);
		// selected holds 0 and then 2, and only page 2 ends up visible.
		assertEquals(Arrays.asList(0, 2), selected);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2, pages.get(i).isVisible());
		}
		// Setting up again with no pages removes the pages added before.
		BottomNavigationHelper.setupWithFragment(nav, a.getSupportFragmentManager(), Collections.emptyList(), cn.welvolio.app.R.id.layout_content);
		assertFalse(pages.get(2).isAdded());

		// Shifting mode and label scaling are turned off through reflection, as the field reads
		// below show.
		BottomNavigationHelper.disableShiftModeAndScaleAnim(nav);
		BottomNavigationMenuView menu = (BottomNavigationMenuView) nav.getChildAt(0);
		assertEquals(Boolean.FALSE, ReflectUtil.getField(BottomNavigationMenuView.class, menu, "mShiftingMode"));
		View item = menu.getChildAt(1);
		TextView large = ReflectUtil.getField(item.getClass(), item, "mLargeLabel");
		// The large label is set to 12sp and the scale factor to 1, so selecting a tab does not
		// enlarge it.
		assertEquals(12 * a.getResources().getDisplayMetrics().scaledDensity, large.getTextSize(), 0.01);
		assertEquals(1f, (float) ReflectUtil.getField(item.getClass(), item, "mScaleUpFactor"), 0);
		// An unknown field reads as null instead of throwing.
		assertNull(ReflectUtil.getField(item.getClass(), item, "mNoSuchField"));
		// invokeMethod calls a method by name and parameter types; "abc".substring(1) gives "bc".
		assertEquals("bc", ReflectUtil.invokeMethod(String.class, "abc", "substring", new Class[]{int.class}, new Object[]{1}));
		// newInstance picks the constructor by parameter types, here TextView(Context).
		assertNotNull(ReflectUtil.<TextView>newInstance(TextView.class, android.content.Context.class, a));
	}

	@Test
	public void preferencesViewsAndFiles() throws Exception {
		// init binds the helper to the application before any read or write.
		SharedPreferencesHelper.init(app);
		SharedPreferencesHelper.putString("name", "小明").commit();
		SharedPreferencesHelper.putInt("age", 3).commit();
		assertEquals("小明", SharedPreferencesHelper.getString("name"));
		assertEquals(3, (int) SharedPreferencesHelper.getInt("age"));
		// A missing key returns the supplied default.
		assertTrue(SharedPreferencesHelper.getBoolean("missing", true));
		SharedPreferencesHelper.remove("name").commit();
		// A removed string reads back as empty, not null.
		assertEquals("", SharedPreferencesHelper.getString("name"));

		// This anonymous subclass is used where no factory is passed.
		ViewRecycler<TextView> texts = new ViewRecycler<TextView>(app) {
		};
		TextView text = texts.get();
		FrameLayout parent = new FrameLayout(app);
		parent.addView(text);
		// put detaches the view from its parent before pooling it.
		texts.put(text);
		assertNull(text.getParent());
		// get hands back the pooled view first, then makes a new one once the pool is empty.
		assertSame(text, texts.get());
		assertNotEquals(text, texts.get());
		// A factory such as Button::new decides what new views are made.
		assertTrue(new ViewRecycler<>(app, Button::new).get() instanceof Button);

		// The folder "a" does not exist yet, so the write has to create parent folders.
		File target = new File(Files.createTempDirectory("disk").toFile(), "a/b.txt");
		assertTrue(WriteToDiskUtils.writeResponseBodyToDisk(ResponseBody.create(MediaType.parse("text/plain"), "内容"), target));
		assertArrayEquals("内容".getBytes("UTF-8"), Files.readAllBytes(target.toPath()));
		// Writing to a path that is a directory fails and returns false.
		assertFalse(WriteToDiskUtils.writeResponseBodyToDisk(ResponseBody.create(null, "x"), target.getParentFile()));
	}

	@Test
	public void pullingDownRefreshesThroughTheHandler() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		QRefreshLayout refresh = new QRefreshLayout(a);
		TextView list = new TextView(a);
		refresh.addView(list);
		List<QRefreshLayout> refreshed = new ArrayList<>();
		refresh.setRefreshHandler(refreshed::add);
		// A pull of 400dp, which the assertions show is enough to trigger refresh.
		float far = 400 * a.getResources().getDisplayMetrics().density;
		touch(refresh, MotionEvent.ACTION_DOWN, 0);
		touch(refresh, MotionEvent.ACTION_MOVE, far / 2);
		touch(refresh, MotionEvent.ACTION_MOVE, far);
		// While pulling, the child is moved down.
		assertTrue(list.getTranslationY() > 0);
		touch(refresh, MotionEvent.ACTION_UP, far);
		// Releasing calls the handler once, with the layout itself.
		assertEquals(Collections.singletonList(refresh), refreshed);
		refresh.refreshComplete();
		// refreshComplete returns the child to its resting place.
		assertEquals(0, list.getTranslationY(), 0);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event has equal down and event times, x 10 and y of 10 plus the given offset; for
		// example, a move to far lands at 10 + far.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10 + y, 0));
	}
}

/*
 * Exercises the app's helper classes under Robolectric: two HTTP client wrappers against the test
 * server, device and video info, string and date helpers, a column chart builder and the wheel
 * picker dialogs. Network answers land in an AtomicReference through into() and are taken out by
 * await(), which empties it again so one reference serves a whole sequence of requests. The wheel
 * tests build MainActivity as the dialogs' host and turn the wheels with synthetic touch events.
 */
package cn.welvolio.app;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.entity.liandong.WheelOne;
import cn.welvolio.app.http.AsyncHttpUtil;
import cn.welvolio.app.service.BasicHttpRequestUtils;
import cn.welvolio.app.service.MainService;
import cn.welvolio.app.utils.MobileInfo;
import cn.welvolio.app.utils.StringHelper;
import cn.welvolio.app.utils.TreeUtil;
import cn.welvolio.app.utils.Utils;
import cn.welvolio.app.utils.VideoUtil;
import cn.welvolio.app.utils.WheelCityHelper;
import cn.welvolio.app.utils.WheelHelper;
import cn.welvolio.app.widget.WheelView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * The application Robolectric made for this test; the HTTP calls and system services below run
	 * on it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Stores either the body or "failed " plus the status, so a failure still ends await instead
	 * of leaving it to time out.
	 */
	private static TextHttpResponseHandler into(AtomicReference<String> answer) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				answer.set(body);
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable error) {
				answer.set("failed " + status);
			}
		};
	}

	private static String await(AtomicReference<String> answer) {
		until(() -> answer.get() != null);
		// getAndSet(null) clears the slot, so the next await waits for a fresh answer instead of
		// returning the old one.
		return answer.getAndSet(null);
	}

	@Test
	public void loopjClientsTalkToTheServer() {
		String base = TestSupport.SERVER.baseUrl();
		AtomicReference<String> answer = new AtomicReference<>();
		// Sets the shared client's timeout to 5000 ms before the calls below.
		AsyncHttpUtil.setTimeout(5000);
		AsyncHttpUtil.post(app, base + "LoginByIos/register", new RequestParams("phone", "13600000001", "password", "pw"), into(answer));
		// Register answers with the user as JSON; the check looks for the mobile field as raw
		// text.
		assertTrue(await(answer).contains("\"mobile\":\"13600000001\""));
		AsyncHttpUtil.get(app, base + "city/newGetList", null, into(answer));
		assertTrue(await(answer).contains("深圳市"));

		BasicHttpRequestUtils requests = new BasicHttpRequestUtils();
		requests.requestGet(app, base + "city/newGetList", new Header[]{new BasicHeader("Accept", "application/json")}, into(answer));
		assertTrue(await(answer).contains("杭州市"));
		requests.requestPost(app, base + "LoginByIos/register", new RequestParams("phone", "13600000001"), into(answer));
		// Without a password the same endpoint answers with its message; it arrives through
		// onSuccess, since a failure would read "failed ...".
		assertTrue(await(answer).contains("请输入手机号和密码"));
		// The empty URL is checked without waiting: answer must still be null right after the
		// call.
		requests.requestPost(app, "", null, into(answer));
		assertNull(answer.get());
	}

	@Test
	public void deviceVideoAndText() {
		// Granted first because MobileInfo reads these values through TelephonyManager.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSubscriberId("460011234567890");
		shadowOf(phone).setLine1Number("13800000000");
		MobileInfo info = MobileInfo.getInstance(app);
		assertEquals("860000000000001", info.getDeviceId());
		assertEquals("13800000000", info.getNumer());
		assertEquals("中国联通", info.getProvidersName());
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, info.getMtype());
		assertEquals(Build.VERSION.SDK_INT + ":" + Build.VERSION.RELEASE, info.getSdkVersion());
		// Only the first line of the metrics text is checked: it starts with the width in pixels
		// and a newline.
		assertTrue(info.getDisplayMetrics().startsWith("The absolute width:" + app.getResources().getDisplayMetrics().widthPixels + "pixels\n"));
		// After the subscriber id changes, the provider name comes back null.
		shadowOf(phone).setSubscriberId("310260000000000");
		assertNull(MobileInfo.getInstance(app).getProvidersName());

		// Registers a frame at time 1 for this path so the retriever has a bitmap to give; a path
		// with no frame gives none, as the none.mp4 case shows.
		ShadowMediaMetadataRetriever.addFrame("/sdcard/ad.mp4", 1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
		assertEquals(640, VideoUtil.getvoidToFirstBitmap("/sdcard/ad.mp4").getWidth());
		Bitmap thumb = VideoUtil.createVideoThumbnail("/sdcard/ad.mp4", 96, 54);
		// The 640 by 360 frame is scaled to the requested 96 by 54.
		assertEquals(Arrays.asList(96, 54), Arrays.asList(thumb.getWidth(), thumb.getHeight()));
		assertNull(VideoUtil.createVideoThumbnail("/sdcard/none.mp4", 96, 54));

		// trim strips spaces and the separator from both ends: "  ,a,b, " becomes "a,b".
		assertEquals("a,b", StringHelper.trim("  ,a,b, ", ","));
		assertNull(StringHelper.trim(null, ","));
		assertTrue(StringHelper.isNullOrEmpty("  "));
		assertTrue(StringHelper.compareString(null, null));
		assertFalse(StringHelper.compareString(null, "a"));
		// Longer text is cut to 3 characters and "..." added; text of exactly 3 comes back
		// unchanged.
		assertEquals("abc...", StringHelper.getStringByLength("abcdef", 3));
		assertEquals("abc", StringHelper.getStringByLength("abc", 3));
		assertEquals("a+b+c", StringHelper.getReplaceString("a-b-c", "-", "+"));
	}

	@Test
	public void datesLengthsAndCodes() {
		Date day = Utils.stringToDate("2024-05-06");
		assertEquals("2024-05-06", Utils.dateToString(day));
		assertNull(Utils.stringToDate("06/05/2024"));
		assertNull(Utils.stringToDateTime("2024-05-06"));
		// stringToDateTime needs the time part; a date alone gives null, as the line above shows.
		assertEquals("2024-05-06 08:09:10", Utils.dateTimeToString(Utils.stringToDateTime("2024-05-06 08:09:10")));
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, so one day, hour, minute and second
		// each.
		assertEquals("1天1小时1分1秒", Utils.getTimeSpan(new Date(0), new Date(90061000)));
		assertNull(Utils.getTimeSpan(null, day));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(Utils.stringToDateTime("2024-05-06 08:09:10"));
		assertEquals("2024-05-06 星期一 08:09:10", Utils.getScheduleTime(calendar));
		// 1 is the value of Calendar.SUNDAY.
		assertEquals("星期日", Utils.getWeekDay(1));
		Calendar today = Utils.getDateCalendar();
		// getDateCalendar gives today at midnight, so the formatted time is 00:00:00.
		assertEquals(Utils.dateToString(new Date()) + " 00:00:00", Utils.getDateTime(today));
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, Utils.getScreenWidth(app));
		// A null context gives 0 instead of throwing.
		assertEquals(0, Utils.getScreenHeight(null));

		// length counts the CJK character as 2, so "ab中" is 1 + 1 + 2 = 4, and getLength gives
		// half of that, 2.0.
		assertEquals(4, Utils.length("ab中"));
		assertEquals(2.0, Utils.getLength("ab中"), 0);
		assertTrue(Utils.isNull(" NULL "));
		assertEquals("abc...", Utils.getStringByLength("abcdef", 3));
		assertEquals(12, Utils.stringToInt("12"));
		// A decimal string is not an int and gives 0.
		assertEquals(0, Utils.stringToInt("12.5"));
		assertEquals(1.5f, Utils.stringToFloat("1.5"), 0);
		assertEquals(0f, Utils.stringToFloat(null), 0);
		// Gender titles map to codes "1" and "2", a null title to "0", and an unknown code such as
		// "9" to the third title.
		assertEquals("2", Utils.getGenderValue("女"));
		assertEquals("0", Utils.getGenderValue(null));
		assertEquals("男", Utils.getGenderTitle("1"));
		assertEquals("保密", Utils.getGenderTitle("9"));
	}

	@Test
	public void chartShowsOneColumnPerLabel() {
		ColumnChartView chart = new ColumnChartView(app);
		// Labels and values pair by index, one column with one value each.
		TreeUtil.setChartViewData(app, chart, 100f, Arrays.asList("一", "二", "三"), Arrays.asList(30, 120, 50));
		List<Column> columns = chart.getColumnChartData().getColumns();
		assertEquals(3, columns.size());
		assertEquals(120f, columns.get(1).getValues().get(0).getValue(), 0);
		assertEquals(app.getResources().getColor(R.color.bg_tree_data), columns.get(1).getValues().get(0).getColor());
		assertEquals("二", new String(chart.getColumnChartData().getAxisXBottom().getValues().get(1).getLabelAsChars()));
		// The viewport top is 10% above the largest value: 120 + 12 = 132.
		assertEquals(132f, chart.getCurrentViewport().top, 0.01);
	}

	/** Drags a wheel by a number of its rows (up for positive), slowly enough not to fling. */
	private static void drag(WheelView wheel, float rows) {
		// A row is taken as twice the text size, and the pointer moves rows times that distance,
		// starting at y = 300.
		float row = wheel.TEXT_SIZE * 2, y = 300;
		long t = SystemClock.uptimeMillis();
		// Half the distance at 500 ms, the rest at 1000 ms and release at 2000 ms without further
		// movement, keeping the speed low.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, y - rows * row / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, y - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, y - rows * row, 0));
	}

	@Test
	public void wheelsPickACityAndASex() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The city list comes from the server through MainService, the same list the city wheels
		// show.
		List<WheelOne> cities = TestSupport.ok(cb -> new MainService(a).getCityList(cb));
		String[] picked = new String[3];
		WheelCityHelper.showWheelDialog(a, "选择城市", cities, (name, province, city) -> picked[0] = name + " " + province + " " + city);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Three rows on the first wheel and one on the second choose the entry; the callback's
		// name and two ids are joined for one comparison.
		drag(dialog.findViewById(R.id.wheel1), 3);
		drag(dialog.findViewById(R.id.wheel2), 1);
		dialog.findViewById(R.id.btn_pos).performClick();
		assertEquals("宁波市 4 402", picked[0]);
		assertFalse(dialog.isShowing());

		// Only the first wheel gets items and a unit; the null lists leave the other wheels
		// hidden, as the GONE check on wheel2 shows.
		WheelHelper.showWheelDialog(a, new String[]{"男", "女", "保密"}, null, null, new String[]{"岁"}, null, "性别",
				(msg, i1, i2, i3, i4, i5) -> picked[1] = msg + " " + i1 + " " + i4);
		dialog = ShadowDialog.getLatestDialog();
		WheelView sex = dialog.findViewById(R.id.wheel1);
		assertEquals(View.GONE, dialog.findViewById(R.id.wheel2).getVisibility());
		long t = SystemClock.uptimeMillis();
		// Unlike drag, this swipe moves 100 px in 20 ms, fast enough to fling.
		sex.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		sex.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 250, 0));
		sex.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 200, 0));
		// Idling the looper for 3 seconds lets the fling settle before the choice is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		dialog.findViewById(R.id.btn_pos).performClick();
		// The fling ends on the last item, index 2, with the unit appended to its text.
		assertEquals("保密岁 2 0", picked[1]);
	}
}

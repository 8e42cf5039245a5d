/*
 * Robolectric checks of the coresdk base activity and fragment, run inside the app's MainActivity
 * or a plain host. The status layout shows one state view at a time, and the tool bar pushes
 * content down by its height. Transmitted data reaches started pages, fragments and result
 * callbacks. Stacked progress dialogs close together, and a fragment's tool bar survives its view
 * being rebuilt. Side views are laid out inside the tool bar by width and margin. Back goes to the
 * fragment first and exits only on a second quick press.
 */
package cn.tellefen.coresdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tellefen.coresdk.activity.BaseCoreActivity;
import cn.tellefen.coresdk.fragment.BaseCoreFragment;
import cn.tellefen.coresdk.util.DisplayUtil;
import cn.tellefen.coresdk.widget.MultipleStatusLayout;
import cn.tellefen.coresdk.widget.ToolBar;
import cn.welvolio.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseCoreActivity and BaseCoreFragment, hosted by the app's MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

	/** A page that shows its transmitted data and may take the back key. */
	public static class Page extends BaseCoreFragment {
		/**
		 * When true, onBackPressed reports the key as handled.
		 */
		boolean takesBack;
		/**
		 * The last data handed to onActivityResult; it is null after a result without data.
		 */
		Object result;

		@Override
		public View onCreateView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(context);
			// The cast selects valueOf(Object), so the view shows the data's string form, or
			// "null".
			text.setText(String.valueOf((Object) getTransmitData()));
			return text;
		}

		@Override
		public boolean onBackPressed() {
			return takesBack;
		}

		@Override
		protected void onActivityResult(Object data) {
			result = data;
		}
	}

	private static MainActivity main() {
		// setup runs the activity through create, start, resume and visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Index of the only status view shown over the content (child 0), or 0. */
	private static int shown(MultipleStatusLayout layout) {
		// Child 0 is the content, so the scan starts at 1. A second visible status view fails the
		// assertion.
		int shown = 0;
		for (int i = 1; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(0, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void statusLayoutAndToolBar() {
		MainActivity a = main();
		MultipleStatusLayout layout = a.mMultipleStatusLayout;
		a.showLoading();
		// Loading, empty and error are children 1, 2 and 3 of the layout.
		assertEquals(1, shown(layout));
		a.showEmpty();
		assertEquals(2, shown(layout));
		a.showError("网络不给力");
		assertEquals(3, shown(layout));
		assertEquals("网络不给力", ((TextView) layout.findViewById(cn.welvolio.app.R.id.tv_error)).getText().toString());
		a.showContent();
		assertEquals(0, shown(layout));
		assertEquals(MultipleStatusLayout.STATUS_CONTENT, layout.getStatus());

		ToolBar bar = a.enableToolBar();
		bar.setTitle("标题");
		assertSame(bar, a.findViewById(R.id.activity_tool_bar));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
		// The content's top margin follows the tool bar: its final height while the bar shows, and
		// 0 once the bar is gone.
		assertTrue(params.topMargin > 0);
		assertEquals(bar.getFinalHeight(), params.topMargin);
		bar.setVisibility(View.GONE);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).topMargin);
		// The first left view acts as back and finishes the activity.
		bar.findViewByPosition(ToolBar.Position.LEFT, 0).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void dataTravelsToPagesAndFragmentsSwitch() {
		MainActivity a = main();
		a.startActivity(MainActivity.class, "给下一页");
		// Builds the next activity from the recorded intent, so the data must have travelled in
		// its extras.
		MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("给下一页", next.getTransmitData());
		Bundle bundle = new Bundle();
		bundle.putInt("id", 7);
		// A Bundle is spread into the extras, so its own keys read back directly from the intent.
		assertEquals(7, BaseCoreActivity.putData(bundle, new Intent()).getIntExtra("id", 0));
		// Data that is neither Parcelable nor Serializable must raise IllegalStateException.
		try {
			BaseCoreActivity.putData(new Object(), new Intent());
			throw new AssertionError("an object that is not Parcelable or Serializable travels");
		} catch (IllegalStateException expected) {
		}

		Page first = new Page();
		a.putFragment(cn.welvolio.app.R.id.layout_content, first, "参数");
		// The page's own view sits as the first child inside the container with id
		// msl_content_base_fragment.
		assertEquals("参数", ((TextView) ((ViewGroup) first.getView().findViewById(R.id.msl_content_base_fragment)).getChildAt(0)).getText());
		a.hideFragment(first);
		assertTrue(first.isHidden());
		a.showFragment(first);
		assertFalse(first.isHidden());
		// Each fragment has its own status views, so showError fills the fragment's tv_error.
		first.showError("空");
		assertEquals("空", ((TextView) first.getView().findViewById(R.id.tv_error)).getText().toString());

		first.startActivityForResult(MainActivity.class, "去");
		Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
		// Data from a fragment-started activity travels under TRANSMIT_DATA, and the TRANSMIT_DATA
		// extra of the answer reaches the page's onActivityResult.
		assertEquals("去", sent.getStringExtra(BaseCoreFragment.TRANSMIT_DATA));
		shadowOf(a).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra(BaseCoreFragment.TRANSMIT_DATA, "回"));
		assertEquals("回", first.result);
		// a page that answers OK without data
		first.startActivityForResult(MainActivity.class);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// A result with no intent yields null, replacing the earlier answer.
		assertNull(first.result);

		Page second = new Page().transmitData("第二页");
		a.replaceFragment(cn.welvolio.app.R.id.layout_content, second);
		// replaceFragment removes the first page from the container.
		assertFalse(first.isAdded());
		assertTrue(second.isVisible());
		a.removeFragment(second);
		// Removal tears down the page's view.
		assertNull(second.getView());
	}

	@Test
	public void overlappingProgressDialogsAllClose() {
		MainActivity a = main();
		a.showProgressDialog();
		// Keeps the first dialog to confirm it closes even after a second show.
		Dialog first = ShadowDialog.getLatestDialog();
		a.showProgressDialog("再等等");
		// One hide closes every progress dialog shown so far.
		a.hideProgressDialog();
		assertFalse(first.isShowing());
		assertFalse(a.isProgressDialogShowing());
	}

	@Test
	public void aPageKeepsItsToolBarWhenItsViewIsMadeAgainAndStartsPagesFromAnyHost() {
		// A bare FragmentActivity shows the page works without the base activity.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Page page = new Page();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		ToolBar bar = page.enableToolBar(true);
		// Detaching and attaching destroys the page's view and makes it again.
		host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		// The same tool bar comes back and is placed into the new view.
		assertSame(bar, page.enableToolBar(true));
		assertSame(page.getView(), bar.getParent());

		// Starting from a plain host records the intent on that host.
		page.startActivity(MainActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	private static View sized(Context context, int width) {
		View view = new View(context);
		// The layout params give the given width and a height of 20, and their margins are read by
		// the bar's layout.
		view.setLayoutParams(new ToolBar.LayoutParams(width, 20));
		return view;
	}

	@Test
	public void toolBarPlacesItsViewsInsideItselfByTheirWidths() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(a);
		// The 100px padding moves the bar within its parent. The checks below use the bar's own
		// coordinates, so they must not include it.
		parent.setPadding(100, 0, 0, 0);
		a.setContentView(parent);
		ToolBar bar = new ToolBar(a);
		parent.addView(bar, new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
		View first = sized(a, 40), hidden = sized(a, 50), second = sized(a, 30), right = sized(a, 20);
		((ViewGroup.MarginLayoutParams) second.getLayoutParams()).leftMargin = 7;
		bar.addLeftView(first, hidden, second);
		bar.addRightView(right);
		FrameLayout other = new FrameLayout(a);
		TextView title = new TextView(a);
		other.addView(title);
		// setCenterView takes the title away from its other parent.
		bar.setCenterView(title);
		assertSame(bar, title.getParent());
		// Running the main looper lets the pending layout pass happen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, first.getWidth());
		assertEquals(30, second.getWidth());
		// Side views follow one another with getViewMargin between them, plus each view's own left
		// margin.
		assertEquals(hidden.getRight() + bar.getViewMargin() + 7, second.getLeft());
		// The right side ends 5dp inside the bar's right edge.
		assertEquals(bar.getWidth() - DisplayUtil.dp2px(5), right.getRight());

		hidden.setVisibility(View.GONE);
		shadowOf(Looper.getMainLooper()).idle();
		// A GONE view takes no room, so second now follows first.
		assertEquals(first.getRight() + bar.getViewMargin() + 7, second.getLeft());

		bar.setHeight(80);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(80, bar.getHeight());
	}

	@Test
	public void backGoesToPagesFirstThenExitsOnTheSecondPress() {
		MainActivity a = main();
		// A second open activity shows that the final exit finishes all of them.
		MainActivity other = main();
		Page page = new Page();
		page.takesBack = true;
		a.putFragment(cn.welvolio.app.R.id.layout_content, page);
		a.onBackPressed();
		// A page that takes back stops the activity from reacting, so no toast appears.
		assertNull(ShadowToast.getLatestToast());

		page.takesBack = false;
		a.onBackPressed();
		// The first press that no page takes only warns.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 1.1 s the warning has lapsed, so the next press only warns again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// So far there have been two warnings and no exit.
		assertEquals(2, ShadowToast.shownToastCount());
		// A press inside the warning window exits and finishes the other activity too.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertTrue(other.isFinishing());
	}
}

/*
 * Binds two wheel widgets in a given view to a two-level list: the first wheel shows the outer
 * items and the second shows the children of whichever outer item is selected. initWheelStrings
 * must run before any getter, because it looks up both wheels and stores the list. A change
 * listener on the first wheel reloads the second wheel, and every getter indexes back into the
 * list through the current wheel positions.
 */
package cn.welvolio.app.entity.liandong;

import android.view.View;

import cn.welvolio.app.R;
import cn.welvolio.app.adapter.LianDongCityAdatper;
import cn.welvolio.app.adapter.LianDongProvinceAdatper;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.WheelViewCity;

import java.util.List;

/**
 * 省市二级联动
 */
public class WheelCity {
	private View view;
	/**
	 * Both stay null until initWheelStrings runs.
	 */
	private WheelViewCity wheel1, wheel2;
	private List<WheelOne> mList;// 存储省
	public int screenheight;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelCity(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * init wheel view
	 * @param list provinces with their cities
	 */
	public void initWheelStrings(List<WheelOne> list) {
		// A missing id leaves the field null, and fillWheel then throws a NullPointerException.
		wheel1 = (WheelViewCity) view.findViewById(R.id.wheel1);
		wheel2 = (WheelViewCity) view.findViewById(R.id.wheel2);
		mList = list;
		fillWheel();
	}

	private void fillWheel() {
		wheel1.setAdapter(new LianDongProvinceAdatper(mList));
		wheel1.setLabel("");
		wheel1.setCyclic(false);

		// The list must not be empty, since get is called with the first wheel's current position.
		wheel2.setAdapter(new LianDongCityAdatper(mList.get(wheel1.getCurrentItem()).getChildren()));
		wheel2.setLabel("");
		wheel2.setCyclic(false);

		// reload the city wheel whenever the province changes
		WheelViewCity.OnWheelChangedListener wheelListener_province = new WheelViewCity.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewCity wheel, int oldValue, int newValue) {
				// The second wheel gets a fresh adapter and is reset to 0, so an old child index
				// such as 5 is not kept when the new item has only 3 children.
				wheel2.setAdapter(new LianDongCityAdatper(mList.get(wheel1.getCurrentItem()).getChildren()));
				wheel2.setCurrentItem(0);
			}
		};

		wheel1.addChangingListener(wheelListener_province);
		int textSize = ZUtil.dp2px(20);
		wheel1.TEXT_SIZE = textSize;
		wheel2.TEXT_SIZE = textSize;
	}

	/**
	 * @return name of the selected city
	 */
	public String getString() {
			StringBuffer sb = new StringBuffer();
			// Both positions go straight into get, so this throws if either wheel points outside
			// its list.
			sb.append((mList.get(wheel1.getCurrentItem()).getChildren().get(wheel2.getCurrentItem())).getName());
			return sb.toString();
	}

	public int getIndex1() {
		return wheel1.getCurrentItem();
	}

	public int getIndex2() {
		return wheel2.getCurrentItem();
	}

	
	
	public String getShengId() {
		// Appending "" turns the id into a String.
		return mList.get(wheel1.getCurrentItem()).getId()+"";
	}

	public String getShiId() {
		return mList.get(wheel1.getCurrentItem()).getChildren().get(wheel2.getCurrentItem()).getId()+"";
	}

}

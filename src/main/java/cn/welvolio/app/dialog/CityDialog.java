/*
 * Bottom-sheet dialog for picking an ad area from two lists. Tapping a row in the first list
 * refills the second list through fillSecond, which records firstIndex. Tapping a row in the
 * second list dismisses the dialog and passes the text, the area id from getShiId and both indices
 * to the listener. The first two rows are fixed (national and nearby), and rows from 2 on map to
 * data.get(index - 2).
 */
package cn.welvolio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.liandong.WheelOne;
import cn.welvolio.app.entity.liandong.WheelTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * 投放地区选择，两列：第一列 0=全国（默认地区）、1=附近（3公里、5公里）、其后各省；第二列为所选项下的地区，点选即提交
 */
public class CityDialog extends Dialog {

	private Context context;
	private List<WheelOne> data;
	private onSubmitListener listener;
	private ArrayAdapter<String> secondAdapter;
	/**
	 * Row last chosen in the first list; getShiId reads it, so it must be set before a second-list
	 * tap.
	 */
	private int firstIndex;

	public interface onSubmitListener {
		void onSubmit(String text, String shiId, int firstIndex, int secondIndex);
	}

	public CityDialog(Context context, int theme, List<WheelOne> data, onSubmitListener listener) {
		super(context, theme);
		this.context = context;
		this.data = data;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_city, null);
		ListView list_first = (ListView) view.findViewById(R.id.list_first);
		ListView list_second = (ListView) view.findViewById(R.id.list_second);

		List<String> first = new ArrayList<>();
		first.add(context.getString(R.string.default_ads_area));
		first.add(context.getString(R.string.area_nearby));
		for (WheelOne province : data) {
			first.add(province.getName());
		}
		list_first.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, first));
		list_first.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 is checked and filled at start, so the national option can be submitted without
		// touching the first list.
		list_first.setItemChecked(0, true);
		secondAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list_second.setAdapter(secondAdapter);
		fillSecond(0);

		list_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				fillSecond(position);
			}
		});
		list_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				// Dismissed before the callback; the text is the tapped row's label.
				listener.onSubmit(secondAdapter.getItem(position), getShiId(position), firstIndex, position);
			}
		});
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		setCanceledOnTouchOutside(true);
		// The width is set to the full screen width, and the height wraps the content.
		setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void fillSecond(int index) {
		firstIndex = index;
		// Clearing first makes sure the second list never mixes rows from two first-list choices.
		secondAdapter.clear();
		if (index == 0) {
			secondAdapter.add(context.getString(R.string.default_ads_area));
		} else if (index == 1) {
			secondAdapter.add(context.getString(R.string.area_nearby_3));
			secondAdapter.add(context.getString(R.string.area_nearby_5));
		} else {
			// Province rows start at index 2: tapping row 3 lists the cities of data.get(1).
			for (WheelTwo city : data.get(index - 2).getChildren()) {
				secondAdapter.add(city.getName());
			}
		}
	}

	/**
	 * 全国用默认地区id "2"，附近没有地区id，其余为所选城市的id
	 */
	private String getShiId(int secondIndex) {
		if (firstIndex == 0) {
			return "2";
		}
		if (firstIndex == 1) {
			return "";
		}
		// The city id is turned into a string: firstIndex 3 and secondIndex 1 give the id of
		// data.get(1).getChildren().get(1).
		return data.get(firstIndex - 2).getChildren().get(secondIndex).getId() + "";
	}
}

/*
 * Drives up to five WheelView pickers found in a given view under ids wheel1 to wheel5.
 * initWheelStrings must run before any other method that touches a wheel, since it looks the
 * wheels up. It stores one string array per wheel and calls fillWheel, which hides each wheel
 * whose array is null or empty. getString then joins the selected item of each shown wheel, and
 * getIndex1 to getIndex5 read raw positions.
 */
package cn.welvolio.app.entity;

import android.view.View;

import cn.welvolio.app.R;
import cn.welvolio.app.adapter.StringsAdapter;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.WheelView;

public class WheelChoose {

    private WheelView wheel1, wheel2, wheel3, wheel4, wheel5;
    private String[] strings1, strings2, strings3, strings4, strings5;
    /**
     * Flags start true and fillWheel only ever clears them, so a wheel hidden by one
     * initWheelStrings call stays hidden and left out of getString after a later call with a
     * non-empty array.
     */
    private boolean hasWheel1 = true, hasWheel2 = true, hasWheel3 = true, hasWheel4 = true, hasWheel5 = true;
    private View view;
    public int screenheight;

    public WheelChoose(View view) {
        this.view = view;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * All five ids must exist in the view; a missing one leaves its field null and fillWheel fails
     * on it.
     */
    public void initWheelStrings(String[] str1, String[] str2, String[] str3, String[] str4, String[] str5) {
        wheel1 = view.findViewById(R.id.wheel1);
        wheel2 = view.findViewById(R.id.wheel2);
        wheel3 = view.findViewById(R.id.wheel3);
        wheel4 = view.findViewById(R.id.wheel4);
        wheel5 = view.findViewById(R.id.wheel5);

        strings1 = str1;
        strings2 = str2;
        strings3 = str3;
        strings4 = str4;
        strings5 = str5;
        fillWheel();
    }

    private void fillWheel() {
        if (strings1 == null || strings1.length == 0) {
            wheel1.setVisibility(View.GONE);
            hasWheel1 = false;
        } else {
            wheel1.setAdapter(new StringsAdapter(strings1));
            wheel1.setLabel("");// 添加文字
            wheel1.setCyclic(false);// 不可循环滚动
        }
        if (strings2 == null || strings2.length == 0) {
            wheel2.setVisibility(View.GONE);
            hasWheel2 = false;
        } else {
            wheel2.setAdapter(new StringsAdapter(strings2));
            wheel2.setLabel("");// 添加文字
            wheel2.setCyclic(false);// 不可循环滚动
        }
        if (strings3 == null || strings3.length == 0) {
            wheel3.setVisibility(View.GONE);
            hasWheel3 = false;
        } else {
            wheel3.setAdapter(new StringsAdapter(strings3));
            wheel3.setLabel("");// 添加文字
            wheel3.setCyclic(false);// 不可循环滚动
        }
        if (strings4 == null || strings4.length == 0) {
            wheel4.setVisibility(View.GONE);
            hasWheel4 = false;
        } else {
            wheel4.setAdapter(new StringsAdapter(strings4));
            wheel4.setLabel("");// 添加文字
            wheel4.setCyclic(false);// 不可循环滚动
        }
        if (strings5 == null || strings5.length == 0) {
            wheel5.setVisibility(View.GONE);
            hasWheel5 = false;
        } else {
            wheel5.setAdapter(new StringsAdapter(strings5));
            wheel5.setLabel("");// 添加文字
            wheel5.setCyclic(false);// 不可循环滚动
        }
        // The text size is applied to all five wheels after the adapters are set, hidden ones
        // included.
        int textSize = ZUtil.dp2px(18);

        wheel1.TEXT_SIZE = textSize;
        wheel2.TEXT_SIZE = textSize;
        wheel3.TEXT_SIZE = textSize;
        wheel4.TEXT_SIZE = textSize;
        wheel5.TEXT_SIZE = textSize;
    }

    /**
     * Appends the selected string of each shown wheel in wheel order, with no separator; e.g.
     * strings1 {"A","B"} at item 1, strings2 null and strings3 {"x"} at item 0 gives "Bx". Returns
     * an empty string when every wheel is hidden.
     */
    public String getString() {
        StringBuffer sb = new StringBuffer();
        if (hasWheel1)
            sb.append(strings1[wheel1.getCurrentItem()]);
        if (hasWheel2)
            sb.append(strings2[wheel2.getCurrentItem()]);
        if (hasWheel3)
            sb.append(strings3[wheel3.getCurrentItem()]);
        if (hasWheel4)
            sb.append(strings4[wheel4.getCurrentItem()]);
        if (hasWheel5)
            sb.append(strings5[wheel5.getCurrentItem()]);
        return sb.toString();
    }

    /**
     * Makes no hidden-wheel check, so it also returns the position of a wheel that fillWheel hid.
     */
    public int getIndex1() {
        return wheel1.getCurrentItem();
    }

    public int getIndex2() {
        return wheel2.getCurrentItem();
    }

    public int getIndex3() {
        return wheel3.getCurrentItem();
    }

    public int getIndex4() {
        return wheel4.getCurrentItem();
    }

    public int getIndex5() {
        return wheel5.getCurrentItem();
    }
}

/*
 * Feeds area names from a WheelThree list to a WheelView. Names longer than five characters are
 * cut to their first four plus "...", so a six-character name shows as four characters and "...".
 */
package cn.welvolio.app.adapter;

import cn.welvolio.app.entity.liandong.WheelThree;
import cn.welvolio.app.widget.WheelView;

import java.util.ArrayList;

/**
 * 联动adapter
 */
public class LianDongAreaAdatper implements WheelView.WheelAdapter {

    private String format;

    /**
     * Held by reference, so later changes to the caller's list appear in the wheel.
     */
    private ArrayList<WheelThree> unitString;

    public LianDongAreaAdatper(ArrayList<WheelThree> unitString) {
        this.unitString = unitString;
    }

    @Override
    public String getItem(int positon) {
        // Positions outside 0 to size minus one return null instead of throwing.
        return positon >= 0 && positon < getItemsCount() ? (unitString.get(positon).getName().length() > 5 ? unitString.get(positon).getName().substring(0, 4) + "..." : unitString.get(positon).getName()) : null;
    }

    @Override
    public int getItemsCount() {
        return unitString.size();
    }

    @Override
    public int getMaximumLength() {
        return 0;
    }
}

/*
 * Feeds city names from a WheelTwo list to a WheelViewCity. Names longer than six characters are
 * cut to their first five plus "...", so a six-character name is shown whole but a seven-character
 * one is cut.
 */
package cn.welvolio.app.adapter;

import cn.welvolio.app.entity.liandong.WheelTwo;
import cn.welvolio.app.widget.WheelViewCity;

import java.util.ArrayList;

/**
 * 联动adapter
 */
public class LianDongCityAdatper implements WheelViewCity.WheelAdapter {

    private String format;

    /**
     * Held by reference, so changes to the caller's list show up here.
     */
    private ArrayList<WheelTwo> unitString;

    public LianDongCityAdatper(ArrayList<WheelTwo> unitString) {
        this.unitString = unitString;
    }

    @Override
    public String getItem(int positon) {
        // An out-of-range position returns null instead of throwing.
        return positon >= 0 && positon < getItemsCount() ? (unitString.get(positon).getName().length() > 6 ? unitString.get(positon).getName().substring(0, 5) + "..." : unitString.get(positon).getName()) : null;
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

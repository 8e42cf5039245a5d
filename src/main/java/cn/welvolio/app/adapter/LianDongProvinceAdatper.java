/*
 * Feeds province names from a WheelOne list to a WheelViewCity and shows each name in full,
 * without the truncation the area and city adapters apply.
 */
package cn.welvolio.app.adapter;

import cn.welvolio.app.entity.liandong.WheelOne;
import cn.welvolio.app.widget.WheelViewCity;

import java.util.List;

/**
 * 联动adapter
 */
public class LianDongProvinceAdatper implements WheelViewCity.WheelAdapter {

    private String format;

    /**
     * Held by reference, not copied.
     */
    private List<WheelOne> unitString;

    public LianDongProvinceAdatper(List<WheelOne> unitString) {
        this.unitString = unitString;
    }

    @Override
    public String getItem(int positon) {
        // An out-of-range position returns null.
        return positon >= 0 && positon < getItemsCount() ? unitString.get(positon).getName() : null;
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

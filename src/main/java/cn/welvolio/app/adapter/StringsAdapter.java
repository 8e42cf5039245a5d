/*
 * Serves a fixed string array to a WheelView by index, returning null for any index outside the
 * array; getMaximumLength always reports 0.
 */
package cn.welvolio.app.adapter;

import cn.welvolio.app.widget.WheelView;

public class StringsAdapter implements WheelView.WheelAdapter{
    private String format;
    private String[] unitString;
    public StringsAdapter(String[] nt) {
        this.unitString = nt;
    }

    @Override
    public String getItem(int index) {
        // Negative indexes and indexes at or past the array length fall through to null.
        if (!(index<0||index>=getItemsCount())){
            return unitString[index];
        }

        return null;
    }

    @Override
    public int getItemsCount() {
        return unitString.length;
    }

    @Override
    public int getMaximumLength() {
        return 0;
    }
}

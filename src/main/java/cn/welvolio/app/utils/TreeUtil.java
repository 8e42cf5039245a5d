/*
 * Fills a hellocharts column chart with one single-bar column per x label, taking each bar's
 * height from yScore at the same index. It also sets the axes, the label styling and the visible
 * range. The y range starts at maxScore and grows to the largest score. It then gets ten percent
 * headroom so the value labels above the tallest bar stay in view.
 */
package cn.welvolio.app.utils;

import android.content.Context;

import cn.welvolio.app.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 类功能：柱状图工具类
 */
public class TreeUtil {
    public static void setChartViewData(Context context, ColumnChartView chart, float maxScore, final List<String> AxisXLabels, final List<Integer> yScore) {
        // Starting ceiling; the cast truncates toward zero, so 9.8 becomes 9.
        int top = (int) maxScore;
        List<Column> columns = new ArrayList<>();
        List<AxisValue> values = new ArrayList<>();
        Column column;
        // Loops over the labels, so yScore needs at least as many entries as AxisXLabels; extra
        // scores are ignored.
        for (int i = 0; i < AxisXLabels.size(); i++) {
            List<SubcolumnValue> subcolumnValues = new ArrayList<>();
            if (yScore.get(i) > top) {
                top = yScore.get(i);
            }
            // Each column has exactly one subcolumn, drawn in the bg_tree_data color.
            subcolumnValues.add(new SubcolumnValue(yScore.get(i), context.getResources().getColor(R.color.bg_tree_data)));
            column = new Column(subcolumnValues);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
            // Axis value i lines each label up with the column at the same index.
            values.add(new AxisValue(i).setLabel(AxisXLabels.get(i)));
        }
        ColumnChartData data = new ColumnChartData(columns);
        Axis axisX = new Axis(values);
        Axis axisY = new Axis().setHasLines(true);
        axisX.setHasTiltedLabels(false);
        axisY.setHasTiltedLabels(false);
        axisX.setHasLines(false);
        axisY.setHasLines(true);
        axisY.setLineColor(context.getResources().getColor(R.color.line));
        axisX.setTextSize(12);
        axisY.setTextSize(12);
        axisX.setTextColor(context.getResources().getColor(R.color.txt_gray_dark1));
        axisY.setTextColor(context.getResources().getColor(R.color.txt_gray_dark1));
        axisX.setMaxLabelChars(5);
        axisY.setMaxLabelChars(5);
        data.setValueLabelTextSize(10);
        data.setValueLabelsTextColor(context.getResources().getColor(R.color.colorAccent));
        data.setValueLabelBackgroundColor(context.getResources().getColor(R.color.transparent));
        data.setValueLabelBackgroundAuto(false);
        data.setValueLabelBackgroundEnabled(true);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setFillRatio(0.2f);
        chart.setColumnChartData(data);
        chart.setZoomEnabled(false);
        // e.g. maxScore 80 with scores 50 and 95 gives a top of 95, so the viewport top becomes
        // 104.5; zoom is off, so this range stays fixed.
        Viewport v = chart.getMaximumViewport();
        v.top = top * 1.1f;
        chart.setCurrentViewport(v);
    }
}

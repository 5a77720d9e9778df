/*
 * Lays out year, month and day wheels side by side, each followed by its label, and keeps the
 * selected year, month (1 to 12) and day in mValues. When a wheel settles, its listener writes the
 * new value back and recomputes the month's length. If a year or month change alters that length,
 * it rebuilds the day wheel's items and pulls the day down to fit. It then passes the date on to
 * the outer listener. The style setters apply to every wheel or label that the constructor filled
 * in.
 */
package com.priratra.xiangmei.eat.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.wheelpicker.core.AbstractWheelPicker;
import com.priratra.xiangmei.eat.wheelpicker.view.WheelCrossPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year (1900 to this year), month and day wheels with 年/月/日 labels, starting at today. Each settled
 * change is reported as "yyyy-MM-dd" with the index of the wheel that moved.
 */
public class WheelDatePicker extends LinearLayout {

    /**
     * The first item of the year wheel, so a year's index is year minus 1900; for example, 2024
     * sits at index 124.
     */
    private static final int FIRST_YEAR = 1900;

    /**
     * Indexed by part: 0 is the year, 1 the month and 2 the day, the same slots as mValues.
     */
    private final WheelCrossPicker[] mWheels = new WheelCrossPicker[3];
    private final TextView[] mLabels = new TextView[3];
    /** The selected year, month and day. */
    private final int[] mValues = new int[3];
    /**
     * The number of days the day wheel lists now; a change in this number is what triggers a
     * rebuild of the day wheel.
     */
    private int mDayCount;
    /**
     * Null until set; while it is null, wheel events update mValues but are not passed on.
     */
    private AbstractWheelPicker.OnWheelChangeListener mListener;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Calendar today = Calendar.getInstance();
        mValues[0] = today.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to match the month wheel's items "1" to
        // "12".
        mValues[1] = today.get(Calendar.MONTH) + 1;
        mValues[2] = today.get(Calendar.DAY_OF_MONTH);
        // This must come after mValues is filled, because daysInMonth reads the year and month
        // from it.
        mDayCount = daysInMonth();
        addWheel(0, FIRST_YEAR, mValues[0], "年");
        addWheel(1, 1, 12, "月");
        addWheel(2, 1, mDayCount, "日");
    }

    private void addWheel(final int part, final int first, int last, String label) {
        WheelCrossPicker wheel = new WheelCrossPicker(getContext(), null);
        wheel.setData(range(first, last));
        // A value becomes an index by subtracting the first item, so March (3) on a wheel starting
        // at 1 is index 2.
        wheel.setItemIndex(mValues[part] - first);
        wheel.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {
                if (mListener != null) mListener.onWheelScrollStateChanged(state);
            }

            @Override
            public void onWheelSelected(int index, String data) {
                mValues[part] = first + index;
                int days = daysInMonth();
                // Only a year or month change can alter the month's length. For example, moving
                // from January (31 days) to February 2023 gives 28, so a day of 31 is clamped to
                // 28 and the day wheel gets items 1 to 28.
                if (part != 2 && days != mDayCount) {
                    mDayCount = days;
                    mValues[2] = Math.min(mValues[2], days);
                    mWheels[2].setData(range(1, days));
                }
                if (mListener != null) {
                    // The index is that of the wheel that moved, not the day. Locale.US keeps the
                    // digits ASCII, giving for example "2024-02-09".
                    mListener.onWheelSelected(index, String.format(Locale.US, "%04d-%02d-%02d", mValues[0], mValues[1], mValues[2]));
                }
            }
        });
        mWheels[part] = wheel;
        mLabels[part] = new TextView(getContext());
        mLabels[part].setText(label);
        // A width of 0 with weight 1 splits the leftover width equally among the three wheels,
        // while each label keeps its own width.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mLabels[part]);
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        // Clearing removes the current time fields. Day 1 keeps set() from rolling over, as day 31
        // would in a 30-day month, so getActualMaximum returns that month's length, such as 29 for
        // February 2024.
        calendar.clear();
        calendar.set(mValues[0], mValues[1] - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Both ends are included, so range(1, 12) gives the 12 strings "1" to "12"; if first is
     * greater than last, the list is empty.
     */
    private static List<String> range(int first, int last) {
        List<String> items = new ArrayList<String>();
        for (int i = first; i <= last; i++) items.add(String.valueOf(i));
        return items;
    }

    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        mListener = listener;
    }

    /**
     * The labels are set in pixels explicitly, so they get the same number that each wheel's own
     * setTextSize receives.
     */
    public void setTextSize(int size) {
        for (int i = 0; i < 3; i++) {
            mWheels[i].setTextSize(size);
            mLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Only the wheels are coloured here; labels take their colour from setLabelColor.
     */
    public void setTextColor(int color) {
        for (WheelCrossPicker wheel : mWheels) wheel.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        for (WheelCrossPicker wheel : mWheels) wheel.setCurrentTextColor(color);
    }

    public void setItemSpace(int space) {
        for (WheelCrossPicker wheel : mWheels) wheel.setItemSpace(space);
    }

    public void setLabelColor(int color) {
        for (TextView label : mLabels) label.setTextColor(color);
    }
}

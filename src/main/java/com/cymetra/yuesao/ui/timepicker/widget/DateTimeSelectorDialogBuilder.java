/*
 * Shows a dialog with year, month, day, hour and minute wheels and reports the chosen moment as
 * text. The constructor builds the dialog once, fills four wheels with fixed numeric ranges and
 * hooks the year and month wheels so the day wheel is rebuilt whenever either moves. show()
 * positions every wheel on the current time, calling updateDays() before the day is set. A button
 * tap runs onClick(), which reads each wheel's bare number through its adapter and passes one
 * formatted string to the save listener.
 */
package com.cymetra.yuesao.ui.timepicker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.ui.timepicker.wheelview.OnWheelChangedListener;
import com.cymetra.yuesao.ui.timepicker.wheelview.WheelAdapter;
import com.cymetra.yuesao.ui.timepicker.wheelview.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with year, month, day, hour and minute wheels. Each show() starts at the current time;
 * saving hands "yyyy-MM-dd HH:mm:ss" (seconds 00) to the save listener once, cancelling hands
 * nothing.
 */
public class DateTimeSelectorDialogBuilder implements View.OnClickListener {

    /** Years offered before and after the current one. */
    private static final int YEARS_BEFORE = 5;
    /**
     * With a current year Y the year wheel covers Y-5 to Y+10, sixteen entries.
     */
    private static final int YEARS_AFTER = 10;

    public interface OnSaveListener {
        void onSaveSelectedDate(String selectedDate);
    }

    private final Dialog dialog;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    /**
     * Year wheel index 0 stands for this year; it is fixed when the builder is made, and both
     * show() and updateDays() convert between index and year with it.
     */
    private final int minYear;
    private OnSaveListener onSaveListener;

    /**
     * Builds a new dialog bound to the given context (an Activity), so each screen gets its own.
     */
    public static DateTimeSelectorDialogBuilder getInstance(Context context) {
        return new DateTimeSelectorDialogBuilder(context);
    }

    private DateTimeSelectorDialogBuilder(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_time_selector_dialog);
        yearWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_year_wheel);
        monthWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_month_wheel);
        dayWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_day_wheel);
        hourWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_hour_wheel);
        minuteWheel = (WheelView) dialog.findViewById(R.id.date_time_selector_minute_wheel);
        dialog.findViewById(R.id.date_time_selector_save_button).setOnClickListener(this);
        dialog.findViewById(R.id.date_time_selector_cancel_button).setOnClickListener(this);

        minYear = Calendar.getInstance().get(Calendar.YEAR) - YEARS_BEFORE;
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, minYear + YEARS_BEFORE + YEARS_AFTER, "年"));
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "月"));
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "时"));
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "分"));
        // The year wheel stays non-cyclic, so it stops at both ends of its range; the other wheels
        // wrap, for example minute 59 to 00.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        // A leap year's February needs 29 days and other Februaries 28, so a year change must
        // rebuild the day wheel just as a month change does.
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        yearWheel.addChangingListener(dayUpdater);
        monthWheel.addChangingListener(dayUpdater);
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, which is exactly the index of the matching entry in the
        // 1..12 adapter.
        yearWheel.setCurrentItem(now.get(Calendar.YEAR) - minYear);
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        // The day adapter must match the current month before the day is placed, or day 31 could
        // fall outside a wheel left at 30 entries.
        updateDays();
        // Days start at 1 and indexes at 0, so the 9th is index 8.
        dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(now.get(Calendar.MINUTE));
        dialog.show();
        // Stretches the dialog window to full width while its height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Gives the day wheel as many days as the selected month has; setAdapter clamps the day.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the time-of-day fields; setting day 1 avoids rollover: day 31 with month
        // February would otherwise move into March and report March's length.
        calendar.clear();
        calendar.set(minYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        // A leap-year February gives a 1..29 adapter, 29 entries.
        dayWheel.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog; only save with a listener set reports a value.
        dialog.dismiss();
        if (view.getId() == R.id.date_time_selector_save_button && onSaveListener != null) {
            // Month 2, day 9, hour 7 and minute 5 give "...-02-09 07:05:00", each part zero-padded
            // by the adapter.
            onSaveListener.onSaveSelectedDate(String.format(Locale.US, "%s-%s-%s %s:%s:00",
                    value(yearWheel), value(monthWheel), value(dayWheel), value(hourWheel), value(minuteWheel)));
        }
    }

    private static String value(WheelView wheel) {
        // getCurrentId gives the padded number without the unit label that the wheel displays.
        return wheel.getAdapter().getCurrentId(wheel.getCurrentItem());
    }

    /**
     * Numbers from min to max; getItem adds the unit label, getCurrentId gives the bare number,
     * two digits at least.
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int min;
        private final int max;
        private final String label;

        NumericWheelAdapter(int min, int max, String label) {
            this.min = min;
            this.max = max;
            this.label = label;
        }

        @Override
        public int getItemsCount() {
            // Both ends count: 0..59 gives 60 entries.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return getCurrentId(index) + label;
        }

        @Override
        public String getCurrentId(int index) {
            // "%02d" pads single digits, 5 becomes "05", while four-digit years pass unchanged.
            return String.format(Locale.US, "%02d", min + index);
        }

        @Override
        public int getMaximumLength() {
            // The last entry has the largest number and so the most digits; "12月" is three
            // characters.
            return getItem(getItemsCount() - 1).length();
        }
    }
}

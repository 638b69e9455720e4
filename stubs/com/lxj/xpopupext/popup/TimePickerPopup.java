// Part of the XPopup stand-in (see com.lxj.xpopup.XPopup): a year, month and day picker at the bottom of the
// window (year only in Mode.Y) within the given years; each change calls onTimeChanged, 确定 closes it and
// calls onTimeConfirm with the picked date.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopupext.listener.TimePickerListener;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds its columns from Android NumberPicker views in code, whereas the xpopupext time picker
 * draws its own wheel views from a layout.
 */
public class TimePickerPopup extends BasePopupView {
    /**
     * Only Y and YMD exist in this stub; the library's Mode also has hour, minute and second
     * columns, which cannot be picked here.
     */
    public enum Mode { Y, YMD }

    private Mode mode = Mode.YMD;
    private int startYear = 1970;
    private int endYear = 2100;
    private Calendar date = Calendar.getInstance();
    private TimePickerListener listener;
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;

    public TimePickerPopup(Context context) {
        super(context);
    }

    public TimePickerPopup setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        return this;
    }

    public TimePickerPopup setDefaultDate(Calendar date) {
        this.date = (Calendar) date.clone();
        return this;
    }

    public TimePickerPopup setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected View createContent() {
        int padding = dp(12);
        LinearLayout box = panel();
        box.addView(buttons(padding, () -> {
            if (listener != null) listener.onTimeConfirm(picked(), this);
        }));
        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        int clamped = Math.max(startYear, Math.min(endYear, date.get(Calendar.YEAR)));
        year = picker(wheels, startYear, endYear, clamped);
        month = picker(wheels, 1, 12, date.get(Calendar.MONTH) + 1);
        day = picker(wheels, 1, 31, date.get(Calendar.DAY_OF_MONTH));
        if (mode == Mode.Y) {
            month.setVisibility(GONE);
            day.setVisibility(GONE);
        }
        updateDays();
        box.addView(wheels);
        return box;
    }

    @Override
    protected void place(LayoutParams params, ViewGroup window) {
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }

    private NumberPicker picker(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            updateDays();
            if (listener != null) listener.onTimeChanged(picked());
        });
        parent.addView(picker);
        return picker;
    }

    /** Keeps the day within the picked month, e.g. at most 28 in February 2023. */
    private void updateDays() {
        Calendar first = (Calendar) date.clone();
        first.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date picked() {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        picked.set(Calendar.YEAR, year.getValue());
        picked.set(Calendar.MONTH, month.getValue() - 1);
        picked.set(Calendar.DAY_OF_MONTH, day.getValue());
        return picked.getTime();
    }
}

package com.codbking.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for codbking PickTime's DatePickDialog (the library is not served): a dialog with a
 * 24-hour time picker that starts at the given date, shows the chosen time in the message format,
 * and hands the start date with the chosen hour and minute to the confirm listener. Only
 * DateType.TYPE_HM exists here, so no year is offered: the type and the year limit keep nothing.
 */
public class DatePickDialog extends AlertDialog {

    private final TimePicker picker;
    private Date startDate = new Date();
    private String messageFormat;
    private OnSureLisener onSureLisener;
    private OnChangeLisener onChangeLisener;

    public DatePickDialog(Context context) {
        super(context);
        picker = new TimePicker(context);
        picker.setIs24HourView(true);
        setView(picker);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                showMessage();
                if (onChangeLisener != null) {
                    onChangeLisener.onChanged(getSelectDate());
                }
            }
        });
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setYearLimt(int yearLimit) {
    }

    public void setType(DateType type) {
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
        showMessage();
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        showMessage();
    }

    /** The start date with the picker's hour and minute, to the minute. */
    private Date getSelectDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private void showMessage() {
        if (messageFormat != null) {
            setMessage(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getSelectDate()));
        }
    }
}

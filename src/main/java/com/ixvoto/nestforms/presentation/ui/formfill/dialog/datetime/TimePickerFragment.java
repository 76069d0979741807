/*
 * Shows a time picker seeded from a form item's stored answer and stores the chosen time as an
 * HH:mm string. init() must run before onCreateDialog so that formItem, callback and the calendar
 * are set. onTimeSet saves the value, asks the callback to recalculate all items, and then
 * refreshes this item.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.dialog.datetime;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;
import com.ixvoto.nestforms.presentation.ui.formfill.dialog.RetainableDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerFragment extends RetainableDialogFragment implements TimePickerDialog.OnTimeSetListener {

    private FormItem formItem;
    private ICallbackFormItem callback;
    /**
     * Holds the current time unless init() parses the stored answer; only its hour and minute are
     * used.
     */
    private Calendar calendar = Calendar.getInstance();

    public void init(FormItem formItem, ICallbackFormItem callback) {
        this.formItem = formItem;
        this.callback = callback;

        Calendar calendar = TimeFunctions.getCalendarFromTimeString(formItem.getResponseItem().getValue());
        if (calendar != null) this.calendar = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(
                getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        try {
            // Parsing "9:5" and formatting it again gives the padded "09:05". If parsing fails,
            // the value is left unchanged, but the item is still refreshed below.
            Date date = simpleDateFormat.parse(hourOfDay + ":" + minute);
            formItem.getResponseItem().setValue(simpleDateFormat.format(date));

            callback.responseItemUpdated(formItem.getResponseItem(), true);
            callback.recalculateAllFormItems();
        } catch (ParseException e) {
            AnalyticsEvent.logException(e);
        }
        callback.refreshFormItem(formItem);
    }

}

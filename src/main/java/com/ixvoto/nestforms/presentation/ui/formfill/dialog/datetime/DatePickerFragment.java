/*
 * Shows a date picker seeded from a form item's stored answer and writes the chosen date back as a
 * yyyy-MM-dd string. init() must run before the dialog is created, so that formItem, callback and
 * the starting calendar are set. onDateSet then updates the response item, notifies the callback,
 * and asks it to refresh the item.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.dialog.datetime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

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

/**
 * This class handles date picker fragment for DATE form item in Form Fill screen.
 */

public class DatePickerFragment extends RetainableDialogFragment implements DatePickerDialog.OnDateSetListener {

    private FormItem formItem;
    private ICallbackFormItem callback;
    /**
     * Starts at the current date and time. init() replaces it only when the stored value parses,
     * so an empty or unreadable answer opens the picker on today.
     */
    private Calendar calendar = Calendar.getInstance();

    public void init(FormItem formItem, ICallbackFormItem callback) {
        this.formItem = formItem;
        this.callback = callback;

        Calendar calendar = TimeFunctions.getCalendarFromDateString(formItem.getResponseItem().getValue());
        if (calendar != null) this.calendar = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            // The picker's month is zero-based, hence the +1. Parsing and formatting again pads
            // the parts, so month 2 and day 5 give "-3-5" in the built string and "-03-05" in the
            // stored value.
            Date date = simpleDateFormat.parse(year + "-" + (month + 1)+ "-" + dayOfMonth);
            formItem.getResponseItem().setValue(simpleDateFormat.format(date));

            callback.responseItemUpdated(formItem.getResponseItem(), true);
        } catch (ParseException e) {
            AnalyticsEvent.logException(e);
        }

        // Runs even when parsing failed, so the item is redrawn either way.
        callback.refreshFormItem(formItem);
    }

}

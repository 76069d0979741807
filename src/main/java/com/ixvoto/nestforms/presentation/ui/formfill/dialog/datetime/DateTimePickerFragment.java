/*
 * Lets the user pick a date and then a time for a form item, and stores the result as a yyyy-MM-dd
 * HH:mm string. init() seeds a shared calendar from the stored answer, and onCreateDialog opens
 * the date dialog from it. onDateSet writes the date into that calendar and opens a time dialog.
 * onTimeSet then adds the time and saves the value, so the response item is not written until a
 * time is set.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.dialog.datetime;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;
import com.ixvoto.nestforms.presentation.ui.formfill.dialog.RetainableDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerFragment extends RetainableDialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private FormItem formItem;
    private ICallbackFormItem callback;
    /**
     * Shared by both steps. onDateSet changes only the year, month and day, so the time dialog
     * starts from the stored answer's hour and minute, or from the current time when there is
     * none.
     */
    Calendar calendar = Calendar.getInstance();

    public void init(FormItem formItem, ICallbackFormItem callback) {
        this.formItem = formItem;
        this.callback = callback;

        Calendar calendar = TimeFunctions.getCalendarFromDateTimeString(formItem.getResponseItem().getValue());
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
        calendar.set(year, month, dayOfMonth);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(
                getActivity(), this, hour, minutes, DateFormat.is24HourFormat(getActivity()));
        // The time dialog is shown directly rather than as a fragment, and it reports back to
        // onTimeSet on this fragment.
        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        if (calendar != null) {
            String dateTime = simpleDateFormat.format(calendar.getTime());
            if (dateTime != null) {
                formItem.getResponseItem().setValue(dateTime);

                // The response is saved first, then all items are recalculated, and only then is
                // this item redrawn.
                callback.responseItemUpdated(formItem.getResponseItem(), true);
                callback.recalculateAllFormItems();
                callback.refreshFormItem(formItem);
            }
        }
    }

}

/*
 * Shows a date, time or date-time form field, with the mode chosen by the "type" option read in
 * initOptions. bindContent sends each mode to its own bind method. Each of these parses the stored
 * value for display, sets the labels and icons for its mode, and wires two buttons. One opens the
 * callback's picker, and the other stores the current moment right away. Values are parsed from
 * and written back to storage format through DateTimeUtils, and parse failures are logged and
 * shown as empty text.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.databinding.FiDatePickerBinding;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.utils.DateTimeUtils;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.other.modules.Utils;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

import java.util.Date;

public class DatetimeVH extends FormItemVH {
    FiDatePickerBinding binding = FiDatePickerBinding.bind(itemView.findViewById(R.id.fiDatePickerBindingRoot));

    private String type;
    private String dateFormat;
    private String timeFormat;
    /**
     * Set to true only when the option value is exactly 1.
     */
    private Boolean hideCurrentDate = false;

    DatetimeVH(LayoutInflater layoutInflater, ViewGroup root, ICallbackFormItem callback) {
        super(R.layout.fi_date_picker, layoutInflater, root, callback);
    }

    @Override
    void initOptions(OptionsJson optionsJson) {
        type = optionsJson.getType();
        dateFormat = optionsJson.getDateFormat();
        timeFormat = optionsJson.getTimeFormat();
        hideCurrentDate = optionsJson.getHideCurrentDate() == 1;
    }

    @Override
    public void bindContent(FormItem formItem) {
        // Any type other than these three strings leaves the views as they were.
        switch (type) {
            case "date":
                bindDate(formItem);
                break;

            case "time":
                bindTime(formItem);
                break;

            case "datetime":
                bindDateTime(formItem);
                break;
        }
    }

    private void bindDate(final FormItem formItem) {
        // A null value and an unparseable value both end with empty text. Only the parse failure
        // is logged.
        final String dbDateValue = formItem.getResponseText();

        if (dbDateValue != null) {
            Date date = null;
            // If parsing fails, date stays null and the text is cleared below.
            try {
                date = DateTimeUtils.INSTANCE.parseFromDateDB(dbDateValue);
            } catch (Exception ex) {
                AnalyticsEvent.logException(ex);
            }

            // Any successfully parsed time is shown, including ones before the epoch.
            if (date != null) {
                binding.datetimeText.setText(DateTimeUtils.INSTANCE.getFormattedDate(dateFormat, date, context));
            } else {
                binding.datetimeText.setText("");
            }
        } else {
            binding.datetimeText.setText("");
        }

        binding.datetimeButton.setText(R.string.selectDateButtonText);
        binding.datetimeButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.date, context), null, null, null);

        binding.currentDatetimeButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.date_current, context), null, null, null);
        binding.currentDatetimeButton.setText(R.string.selectCurrentDateButtonText);
        // Shows and stores the current date in one step. Unlike the time and datetime variants, it
        // does not ask the callback to recalculate all form items.
        binding.currentDatetimeButton.setOnClickListener((View view) -> {
            AnalyticsEvent.send("fill","click","setCurrentDate");
            Date date = new Date();
            binding.datetimeText.setText(DateTimeUtils.INSTANCE.getFormattedDate(dateFormat, date, context));

            formItem.getResponseItem().setValue(DateTimeUtils.INSTANCE.formatToDateDB(date));
            callback.responseItemUpdated(formItem.getResponseItem(), true);
            AnalyticsEvent.send("fill","change","datepicker");
            updateErrorIndication(formItem);

        }
        );

        if (hideCurrentDate) {
            // INVISIBLE keeps the space of the button, so the picker button does not shift when
            // the option is set.
            binding.currentDatetimeButton.setVisibility(View.INVISIBLE);

        } else {
            binding.currentDatetimeButton.setVisibility(View.VISIBLE);

        }

        binding.datetimeButton.setOnClickListener((View view) -> callback.showDatePicker(formItem));
    }

    private void bindTime(final FormItem formItem) {
        final String dbTimeValue = formItem.getResponseText();

        if (dbTimeValue != null) {
            Date time;

            try {
                // Parsing and display share one try, so an exception from either clears the text.
                time = DateTimeUtils.INSTANCE.parseFromTimeDB(dbTimeValue);

                binding.datetimeText.setText(DateTimeUtils.INSTANCE.getFormattedTime(timeFormat, time, context));
            } catch (Exception ex) {
                binding.datetimeText.setText("");
                AnalyticsEvent.logException(ex);

            }
        } else {
            binding.datetimeText.setText("");
        }

        binding.datetimeButton.setText(R.string.selectTimeButtonText);
        binding.datetimeButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.time, context), null, null, null);

        binding.currentDatetimeButton.setText(R.string.selectCurrentTimeButtonText);
        binding.currentDatetimeButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.time_current, context), null, null, null);
        binding.currentDatetimeButton.setOnClickListener((View view) -> {
            Date time = new Date();

            binding.datetimeText.setText(DateTimeUtils.INSTANCE.getFormattedTime(timeFormat, time, context));

            formItem.getResponseItem().setValue(DateTimeUtils.INSTANCE.formatToTimeDB(time));

            callback.responseItemUpdated(formItem.getResponseItem(), true);
            // Stores the current time, then recalculates every form item before updating this
            // item's error display.
            callback.recalculateAllFormItems();
            updateErrorIndication(formItem);
        }
        );

        binding.datetimeButton.setOnClickListener((View view) -> callback.showTimePicker(formItem));
    }

    private void bindDateTime(final FormItem formItem) {
        final String dbDateTimeValue = formItem.getResponseText();

        if (dbDateTimeValue != null) {
            Date time;

            try {
                // The stored value has to match the combined date-time storage format. Any parse
                // or format exception clears the text and is logged.
                time = DateTimeUtils.parseFromDateTimeDB(dbDateTimeValue);

                binding.datetimeText.setText(DateTimeUtils.INSTANCE.getFormattedDateTime(dateFormat, timeFormat, time, context));
            } catch (Exception ex) {
                binding.datetimeText.setText("");
                AnalyticsEvent.logException(ex);
            }
        } else {
            binding.datetimeText.setText("");
        }

        binding.datetimeButton.setText(R.string.selectDatetimeButtonText);
        binding.datetimeButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.timedate, context), null, null, null);

        binding.currentDatetimeButton.setText(R.string.selectCurrentDateTimeButtonText);
        binding.currentDatetimeButton.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(R.drawable.timedate_current, context), null, null, null);
        binding.currentDatetimeButton.setOnClickListener((View view) -> {
            Date time = new Date();

            binding.datetimeText.setText(DateTimeUtils.INSTANCE.getFormattedDateTime(dateFormat, timeFormat, time, context));

            formItem.getResponseItem().setValue(DateTimeUtils.INSTANCE.formatToDateTimeDB(time));

            callback.responseItemUpdated(formItem.getResponseItem(), true);
            // As in the time mode, storing the current moment is followed by a recalculation of
            // every form item.
            callback.recalculateAllFormItems();
            updateErrorIndication(formItem);
        }
        );

        binding.datetimeButton.setOnClickListener((View view) -> callback.showDateTimePicker(formItem));
    }

    @Override
    void updateItemLocked(boolean isLocked) {
        // Hides both buttons as one layout when locked. The displayed text stays visible.
        binding.buttonLayout.setVisibility(isLocked ? View.GONE : View.VISIBLE);
    }
}

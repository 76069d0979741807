/*
 * Shows a read-only calculated value between optional prefix and suffix text, and can show the
 * value as hours and minutes. It also triggers a refresh of dependent conditional items when the
 * value shown by this holder changes. Tags on the value view remember which item, clone and value
 * were last bound, so repeated binds of the same data do not trigger another refresh.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.databinding.FiCalculateBinding;
import com.ixvoto.nestforms.domain.model.DisplayFormat;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.LogicItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

import java.util.Locale;

class CalculatedVH extends FormItemVH {
    private String before;
    private String after;
    private DisplayFormat format;
    /**
     * context comes from the superclass and is usable here because field initializers run after
     * the super constructor.
     */
    private final String NAN = context.getString(R.string.nan);

    private FiCalculateBinding binding = FiCalculateBinding.bind(itemView.findViewById(R.id.fiCalculatedRoot));

    CalculatedVH(LayoutInflater layoutInflater, ViewGroup root, ICallbackFormItem callback) {
        super(R.layout.fi_calculate, layoutInflater, root, callback);
    }

    @Override
    void initOptions(OptionsJson optionsJson) {
        before = optionsJson.getBefore();
        after = optionsJson.getAfter();
        String displayFormat = optionsJson.getDisplayFormat();
        // The option name is upper-cased with the root locale before valueOf, so "hours_minutes"
        // maps to HOURS_MINUTES. An unknown name makes valueOf throw IllegalArgumentException.
        format = displayFormat == null ? null : DisplayFormat.valueOf(displayFormat.toUpperCase(Locale.ROOT));
    }

    @Override
    void bindContent(FormItem formItem) {
        // Empty strings replace missing text so a recycled holder does not keep the previous
        // item's prefix or suffix.
        if (before != null) {
            binding.preText.setText(before);
        } else {
            binding.preText.setText("");
        }

        if (after != null) {
            binding.postText.setText(after);
        } else {
            binding.postText.setText("");
        }

        // A null or empty value shows the NAN string instead of passing through format.
        if (formItem.getResponseItem().getValue() == null || formItem.getResponseItem().getValue().isEmpty()) {
            binding.calculatedValue.setText(NAN);
        } else {
            binding.calculatedValue.setText(format(formItem.getResponseItem().getValue()));
        }

        if (formItem.hasConditionalItems()) {
            if (shouldUpdate(formItem)) {
                callback.refreshConditionalItems(formItem.getAllConditionalFields());
            }
        }
    }

    private void setTag(FormItem formItem) {
        binding.calculatedValue.setTag(R.id.tag_id1, formItem.getId());
        binding.calculatedValue.setTag(R.id.tag_id2, formItem.getCloneNum());
        binding.calculatedValue.setTag(R.id.tag_id3, formItem.getResponseItem().getValue());
    }

    private boolean shouldUpdate(FormItem formItem) {
        // True on the first bind, or when the item id, the clone number or the value differs from
        // the tags. The value is compared by object identity.
        boolean shouldUpdate = (binding.calculatedValue.getTag(R.id.tag_id1) == null
                ||
                ((long)binding.calculatedValue.getTag(R.id.tag_id1) != formItem.getId())
                ||
                ((int)binding.calculatedValue.getTag(R.id.tag_id2) != formItem.getCloneNum())
                ||
                (binding.calculatedValue.getTag(R.id.tag_id3) != formItem.getResponseItem().getValue())
        );
        // The tags are always rewritten before returning, so the next bind compares against this
        // one.
        setTag(formItem);
        return shouldUpdate;
    }

    private String format(String value) {
        if (format == null) {
            return value;
        }
        switch (format) {
            case HOURS_MINUTES:
                return timeFormat(value);
            default:
                return value;
        }
    }

    /**
     * Treats the value as whole seconds. For example, 3725 gives 62 after the first division, then
     * 62 / 60 = 1 and 62 % 60 = 2, which prints "1:02". Text that is not an integer gives NAN.
     */
    private String timeFormat(String value) {
        long longVal;
        try {
            longVal = Long.parseLong(value);
        } catch (NumberFormatException e) {
            return NAN;
        }
        long hours = longVal / 60;
        long minutes = hours % 60;
        // abs keeps a negative total readable: -3725 gives "-1:02" and not "-1:-2".
        return String.format(Locale.ENGLISH, "%d:%02d", hours / 60, Math.abs(minutes));
    }

    @Override
    void updateItemLocked(boolean isLocked) {

    }

    @Override
    public void updateLogicMessage(FormItem formItem) {
        super.updateLogicMessage(formItem);

        LogicItem logicItem = getLogicItem(formItem);

        final int color;
        // With no active logic item, the color is taken from the theme's fill_input_text_color
        // attribute, so colors from an earlier logic item are reset.
        if (logicItem == null) {
            TypedValue textColor = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.fill_input_text_color, textColor, true);
            color = textColor.data;

        } else {
            color = logicItem.getTextColor();
        }

        binding.preText.setTextColor(color);
        binding.postText.setTextColor(color);
        binding.calculatedValue.setTextColor(color);
    }
}

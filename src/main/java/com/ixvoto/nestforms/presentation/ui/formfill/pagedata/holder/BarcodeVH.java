/*
 * Shows a barcode form field, which either edits one code in a text box or keeps a list of codes
 * stored in the response as one "|"-joined string. initOptions reads the field's options, and
 * bindContent must run after it because it reads the flags that step sets. bindContent then fills
 * the views from a FormItem and wires the add, delete, scan and long-press handlers. Every change
 * to the list rewrites the whole response value and reports it through the callback. Two text
 * watchers on the input track the bound item: InputWatcher for typed input, and AddButtonWatcher
 * to dim the add button.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.databinding.FiBarcodeCaptureBinding;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.other.modules.EditTextExtKt;
import com.ixvoto.nestforms.other.modules.Permissions;
import com.ixvoto.nestforms.other.modules.TextFunctions;
import com.ixvoto.nestforms.other.modules.UIBuilder;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.InputWatcher;

import java.util.List;

public class BarcodeVH extends FormItemVH {
    private InputWatcher inputWatcher;

    /**
     * Field initializers run after the super constructor returns, so itemView already holds the
     * inflated layout when this lookup runs.
     */
    private FiBarcodeCaptureBinding binding = FiBarcodeCaptureBinding.bind(itemView.findViewById(R.id.barcodeRoot));

    private boolean isMultiple;
    private boolean isScanOnly;
    private boolean isHideContent;

    private String placeholder = null;

    BarcodeVH(LayoutInflater layoutInflater, ViewGroup root, final ICallbackFormItem callback) {
        super(R.layout.fi_barcode_capture, layoutInflater, root, callback);

        // Both watchers are attached once for the life of the holder and retargeted to the current
        // item in each bindContent call.
        inputWatcher = new InputWatcher(binding.editFeature, callback,this);
        addButtonWatcher = new AddButtonWatcher();

        binding.editFeature.addTextChangedListener(inputWatcher);
        binding.editFeature.addTextChangedListener(addButtonWatcher);
    }
    @Override
    void initOptions(OptionsJson optionsJson) {
        isMultiple = optionsJson.isAllowMultiple();
        isScanOnly = optionsJson.isScanOnly();
        isHideContent = optionsJson.isHideContent();
        placeholder = optionsJson.getPlaceholder();
    }

    @Override
    public void bindContent(final FormItem formItem) {
        // The watcher is blocked before the text is reset from the model further down. It is
        // unblocked again only in single mode, so in multiple mode typed text stays blocked and
        // the response changes only through the add and delete handlers.
        inputWatcher.block();
        inputWatcher.update(formItem);
        addButtonWatcher.update(formItem);

        long itemId = formItem.getId();

        binding.barcodeCaptureButton.setTag(itemId);
        binding.editFeature.setTag(itemId);

        String value = formItem.getResponseText();

        if (placeholder != null) {
            binding.editFeature.setHint(placeholder);
        }

        EditTextExtKt.setupMaxLenght(binding.editFeature, R.integer.form_item_bar_code_max_chars);

        binding.barcodeList.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        // The add button shows only when the item accepts several codes and is not locked.
        binding.btnAddBarcode.setVisibility(!formItem.isLocked() && isMultiple ? View.VISIBLE : View.GONE);

        // The EditText overload is picked at compile time here, so the input gets TYPE_CLASS_TEXT
        // together with the password variation when content is hidden.
        changeValuesVisibility(binding.editFeature);

        // The text box is hidden only when the field is both scan-only and multiple, so a
        // scan-only single field still shows its value.
        binding.barcodeInputLayout.setVisibility(isScanOnly && isMultiple ? View.GONE : View.VISIBLE);

        if (isMultiple) {
            // For example, "A|B|C" gives [A, B, C]. The add and delete lambdas below both capture
            // this same list, so a new bind starts from a fresh list.
            final List<String> values = TextFunctions.explode(value, "|");

            // Handler for deleting item
            View.OnClickListener onClickListener = (View view) -> {
                String selectedCode = (String) view.getTag();

                // Removes the first equal entry, so with a duplicate code only one copy goes. The
                // stored value is then rebuilt from whatever is left.
                values.remove(selectedCode);

                formItem.getResponseItem().setValue(TextFunctions.implode("|", values.toArray()));
                callback.responseItemUpdated(formItem.getResponseItem(), true);

                UIBuilder.collapse((View) view.getParent(), true);
            };

            // Clears rows left over from an earlier bind of this recycled holder before they are
            // rebuilt from values.
            binding.barcodeList.removeAllViews();

            // Each row is inserted at index 0, so the list shows the stored codes in reverse
            // order. Codes that fail isValueValid are drawn in red.
            for (String code : values) {
                addBarcodeLineToContainer(code,
                        binding.barcodeList,
                        onClickListener,
                        formItem.isValueValid(code),
                        formItem.isLocked()
                );
            }

            // Handler for add button
            binding.btnAddBarcode.setOnClickListener((View view) -> {
                    String barcode = binding.editFeature.getText().toString();

                    // If it is empty or it is not valid
                    if ((barcode.length() <= 0) || (!formItem.isValueValid(barcode))) {
                        callback.showMessage(context.getString(R.string.error_no_barcode_written_messaga));
                        return;
                    }

                    values.add(barcode);

                    formItem.getResponseItem().setValue(TextFunctions.implode("|", values.toArray()));
                    callback.responseItemUpdated(formItem.getResponseItem(), true);

                    // Clearing the input also fires AddButtonWatcher, which dims the add button
                    // again.
                    binding.editFeature.setText("");

                    addBarcodeLineToContainer(barcode,
                            binding.barcodeList,
                            onClickListener,
                            formItem.isValueValid(barcode),
                            formItem.isLocked()
                    );

                    updateErrorIndication(formItem);
                }
            );
        } else {
            binding.editFeature.setText(value);
        }

        binding.barcodeCaptureButton.setTag(itemId);
        // A plain tap opens the scanner with true. A long press instead offers a choice between
        // the two scanner options.
        binding.barcodeCaptureButton.setOnClickListener((View v) -> callback.callBarcodeScanner(formItem, true));

        binding.barcodeCaptureButton.setOnLongClickListener((View v) -> {
                AnalyticsEvent.send("fill","click","captureBarcodeLong");
                showBarcodeCaptureOptions(formItem, callback, context);
                return true;
            }
        );

        if (!isMultiple) {
            inputWatcher.unblock();
        }
    }

    /**
     * Used for the read-only rows in the list. The hidden variant masks the code with dots, and
     * the visible variant removes any masking left from a recycled row.
     */
    private void changeValuesVisibility(TextView text) {
        if (isHideContent) {
            text.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            text.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            text.setTransformationMethod(null);
        }

    }

    private void changeValuesVisibility(EditText text) {
        if (isHideContent) {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            text.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            text.setTransformationMethod(null);
        }

    }

    /**
     * Builds a two-row list dialog from options, whose index 0 and index 1 match the switch in
     * getView and the which check below.
     */
    private void showBarcodeCaptureOptions(final FormItem formItem, final ICallbackFormItem callback, final Context context) {

        final String[] options = {context.getString(R.string.barcodeInternalOption), context.getString(R.string.barcodeExternalOption)};
        // prepare the dialog ListView items

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(context, R.layout.dialog_list_row, options){
            class ViewHolder{
                ImageView icon;
                TextView title;
            }
            // holder and icon are fields of the adapter, reused across getView calls and rewritten
            // on each call before use.
            ViewHolder holder;
            int icon;
            // Builds the row view with icon and title for the given option
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated only when there is no recycled view. Otherwise the cached
                // ViewHolder from the tag saves the findViewById calls.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.dialog_list_row, parent, false);

                    holder = new ViewHolder(); // view lookup cache stored in tag

                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Switch case for icons and row titles
                switch (position) {
                    case 0:
                        icon = R.drawable.ic_launcher;
                        break;
                    case 1:
                        icon = R.drawable.ic_barcode_scanner;
                        break;
                }
                holder.title.setText(options[position]);
                holder.icon.setImageResource(icon);
                return convertView;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.barcodeScannerVersionDialogTitle);

        builder.setAdapter(adapter, (dialog, which) -> {
                // Without camera permission the tap only requests it and leaves the dialog open.
                // The cast requires the context passed in to be an Activity.
                if (!Permissions.hasPermission(Permissions.PermissionType.CAMERA, context)) {
                    Permissions.requestPermission(Permissions.PermissionType.CAMERA, true, (Activity)context);
                    return;
                }
                if (which == 0) {
                    callback.callBarcodeScanner(formItem, true);
                } else if (which == 1) {
                    callback.callBarcodeScanner(formItem, false);
                }
                dialog.dismiss();
            }
        );

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    void updateItemLocked(boolean isLocked) {
        binding.barcodeCaptureButton.setEnabled(!isLocked);
        binding.barcodeCaptureButton.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        // The text box stays disabled on a scan-only field even when it is unlocked, so codes can
        // then come only from the scanner.
        binding.editFeature.setEnabled(!isLocked && !isScanOnly);
    }

    /**
     * Adds a new row with barcode value to container for multiple codes
     *
     * @param value Barcode value shown in the row
     * @param parent View container where to add the row
     * @param deleteHandler Handler for delete icon
     * @param isUnique Indication if code is valid
     * @param isDisabled Indication if item is disabled;
     */
    private void addBarcodeLineToContainer(String value, ViewGroup parent, View.OnClickListener deleteHandler, boolean isUnique, boolean isDisabled){
        // The parent is used only for layout parameters during inflation. The row itself is added
        // to binding.barcodeList.
        View rowView = layoutInflater.inflate(R.layout.fi_item_with_delete_line, parent, false);
        TextView txtValue = rowView.findViewById(R.id.txtValue);
        changeValuesVisibility(txtValue);

        txtValue.setText(value);

        if (!isUnique) {
            txtValue.setTextColor(Color.RED);
        }

        View btnDeleteValue = rowView.findViewById(R.id.btnDeleteLine);

        btnDeleteValue.setTag(value); // Code value
        btnDeleteValue.setOnClickListener(deleteHandler);
        // INVISIBLE, not GONE, keeps the space of the delete button so locked rows stay aligned
        // with unlocked ones.
        btnDeleteValue.setVisibility(isDisabled ? View.INVISIBLE : View.VISIBLE);

        binding.barcodeList.addView(rowView, 0);
    }

    /**
     * Dims the add button to 0.4 alpha while the input is empty or fails the bound item's
     * isValueValid, and restores full alpha otherwise. It depends on update having been called,
     * which bindContent does before touching the text.
     */
    private class AddButtonWatcher implements TextWatcher{
        private FormItem formItem;

        void update(FormItem formItem) {
            this.formItem = formItem;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if ((s.length() == 0) || !formItem.isValueValid(s.toString())) {
                binding.btnAddBarcode.setAlpha(0.4f);
            } else {
                binding.btnAddBarcode.setAlpha(1f);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private AddButtonWatcher addButtonWatcher;

}

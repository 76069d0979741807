/*
 * A shared base for form-field rows in a RecyclerView: each row is a common wrapper (label, icon,
 * optional image, error text, lock icon, logic message, debug text) with a type-specific content
 * layout inflated inside it. createVH picks the subclass from a FormItemType ordinal, and bind()
 * always runs in a fixed order: wrapper, then initOptions, bindContent, the logic message and
 * finally updateItemLocked, so subclasses can read options set in initOptions during bindContent
 * and can let updateItemLocked override visibilities that bindContent chose. The wrapper binding,
 * inflater, context and the ICallbackFormItem callback are shared with subclasses, which send user
 * actions back through the callback.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.databinding.FiWrapperBinding;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.utils.ImageUtils;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.LogicItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.other.modules.formfill.DocumentMimeType;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.InputWatcher;

import timber.log.Timber;

public abstract class FormItemVH extends RecyclerView.ViewHolder implements InputWatcher.IErrorIndicatorUpdater {
    /**
     * Package-visible view-tag key that subclasses can use when setting or reading view tags.
     */
    final static int REAL_VALUE_TAG = R.id.TAG_REAL_VAL;

    FiWrapperBinding baseBinding;
    LayoutInflater layoutInflater;
    Context context;
    ICallbackFormItem callback;

    /**
     * Loaded once per holder and reused on every bind that shows a validation error.
     */
    private final Animation shakeAnim;
    /**
     * Glide target of the image request in flight, kept so a recycled holder can cancel it before
     * loading another item's image.
     */
    private CustomTarget<Drawable> imageTarget;

    FormItemVH(Integer contentLayoutId, LayoutInflater inflater,
               ViewGroup parent, ICallbackFormItem fragment) {
        // createItemView is static because it runs inside the super(...) argument, before any
        // instance field of this holder exists.
        super(createItemView(contentLayoutId, inflater, parent));
        baseBinding = FiWrapperBinding.bind(this.itemView);
        callback = fragment;
        layoutInflater = inflater;
        context = inflater.getContext();
        shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
        // Attaching the animation here gives the error text an animation from the start;
        // updateErrorIndication swaps it on and off later.
        baseBinding.errorMessage.setAnimation(shakeAnim);
    }

    /**
     * Compares the view type with each FormItemType ordinal in turn, so the adapter's view-type
     * values must be those ordinals; any unmatched type, for example one added to the enum without
     * a branch here, falls back to UnknownVH.
     */
    public static FormItemVH createVH(int type, LayoutInflater inflater, ViewGroup parent, ICallbackFormItem fragment) {
        if (type == FormItem.FormItemType.INPUT.ordinal())
            return new InputVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.FINISH_BUTTON.ordinal())
            return new ButtonVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.RADIO.ordinal())
            return new RadioVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.CHECKBOX.ordinal())
            return new CheckboxVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.DATETIME.ordinal())
            return new DatetimeVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.GPS.ordinal())
            return new LocationVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.AUDIO.ordinal())
            return new AudioVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.BARCODE.ordinal())
            return new BarcodeVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.NUMBER.ordinal())
            return new NumberVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.DROPDOWN.ordinal())
            return new DropdownVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.CALCULATE.ordinal())
            return new CalculatedVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.SIGNATURE.ordinal())
            return new SignatureVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.COMMENTS_IMAGES.ordinal())
            return new CommentsImagesVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.COMMENT.ordinal())
            return new CommentsVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.IMAGE.ordinal())
            return new ImagesVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.NOTE.ordinal())
            return new NoteVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.HORIZONTAL_SEPARATOR.ordinal())
            return new SeparatorVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.DOCUMENT.ordinal())
            return new DocumentVH(inflater, parent, fragment);
        if (type == FormItem.FormItemType.SKETCH.ordinal())
            return new SketchVH(inflater, parent, fragment);
        return new UnknownVH(inflater, parent, fragment);
    }

    /**
     * Inflates fi_wrapper without attaching it to the parent, as RecyclerView requires, then nests
     * the subclass layout inside featureContent; a null layout id leaves featureContent empty.
     */
    private static View createItemView(
            Integer contentLayoutId, LayoutInflater inflater, ViewGroup parent) {
        ViewGroup wrapper = (ViewGroup) inflater.inflate(R.layout.fi_wrapper, parent, false);
        ViewGroup contentViewGroup = wrapper.findViewById(R.id.featureContent);
        if (contentLayoutId != null) {
            View content = inflater.inflate(contentLayoutId, contentViewGroup, false);
            contentViewGroup.addView(content);
        }
        return wrapper;
    }

    /**
     * The elapsed-time log covers only options, content and logic binding, not the wrapper or the
     * lock update.
     */
    public void bind(FormItem formItem) {
        bindWrapper(formItem);
        long startDelay = System.currentTimeMillis();
        initOptions(formItem.getOptionsJSON());
        bindContent(formItem);
        updateLogicMessage(formItem);
        Timber.d("%s bind content delay: %d ms", formItem.getType().name(),
                System.currentTimeMillis() - startDelay);
        updateItemLocked(formItem.isLocked());
    }

    /**
     * Make initialization of the fields. The options declared in the form load from JSON
     */
    void initOptions(OptionsJson options) {}

    /**
     * Bind data to formItem view
     */
    abstract void bindContent(FormItem formItem);

    /**
     * Resets every wrapper view on each call, whether shown or hidden, because a recycled holder
     * may still hold the state of a different item.
     */
    private void bindWrapper(FormItem formItem) {
        Timber.d("formItemId: " + formItem.getId() + ", value: " + formItem.getResponseItem().getValue());
        // Tags the row with the item id, clone number and current value so that code holding only
        // the View can find the item it shows.
        itemView.setTag(R.id.form_item_id, formItem.getId());
        itemView.setTag(R.id.clone_number, formItem.getCloneNum());
        itemView.setTag(R.id.response_value, formItem.getResponseItem().getValue());
        // Required fields get a leading "* ", so a required field named "Age" reads "* Age".
        baseBinding.featureLabel.setText(
                (formItem.isRequired() ? "* " : "")
                + formItem.getName());

        baseBinding.tempHeadingLine.setText(formItem.getName());

        // Finish buttons, separators and items whose options ask for a hidden label get no heading
        // line.
        if (formItem.getType() == FormItem.FormItemType.FINISH_BUTTON ||
            formItem.getType() == FormItem.FormItemType.HORIZONTAL_SEPARATOR ||
            formItem.getOptionsJSON().isHideLabel()) {

            baseBinding.labelHeadingLineText.setVisibility(View.GONE);
            baseBinding.labelLine.setVisibility(View.GONE);
        } else {
            baseBinding.labelHeadingLineText.setVisibility(View.VISIBLE);
            baseBinding.labelLine.setVisibility(View.VISIBLE);
        }

        // Cancels the previous item's image request so that a late load cannot draw the old
        // picture into this row.
        if (imageTarget != null) {
            Glide.with(context).clear(imageTarget);
            imageTarget = null;
        }
        // A positive file id means the item has an attached picture; the content then takes layout
        // weight 1 instead of 2, leaving room for the image in the same row.
        if (formItem.getFileID() > 0) {
            baseBinding.formItemImage.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) baseBinding.featureContent.getLayoutParams()).weight = 1;
            RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.illu_photo_color);
            ImageUtils
                .INSTANCE
                .loadImage(context, formItem.getFileID())
                .apply(options)
                .into(imageTarget = new CustomTarget<Drawable>() {
                    // Sizes the image view from the drawable's intrinsic height through the
                    // imageHeight helper before showing it, so the view takes the height the
                    // helper returns.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        int intrinsicheight = resource.getIntrinsicHeight();
                        int proportionalHeight = FormItemVHExtKt.imageHeight(context, formItem, intrinsicheight);

                        View parentLayout = baseBinding.formItemImage;
                        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
                        layoutParams.height = proportionalHeight;
                        parentLayout.setLayoutParams(layoutParams);

                        baseBinding.formItemImage.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            // Tapping the picture asks the callback to open it as an image by file id.
            baseBinding.formItemImage.setOnClickListener(v -> callback.callDetailIntent(formItem.getFileID(), DocumentMimeType.Image.INSTANCE.getMimeType()));
        } else {
            baseBinding.formItemImage.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) baseBinding.featureContent.getLayoutParams()).weight = 2;
        }

        baseBinding.featureLabel.setBackgroundColor(formItem.getColor(context));

        // The icon's background must be a GradientDrawable, or this cast fails; it is tinted with
        // the item colour like the label.
        GradientDrawable shape = (GradientDrawable) baseBinding.formItemIcon.getBackground();
        shape.setColor(formItem.getColor(context));
        baseBinding.formItemIcon.setImageResource(formItem.getIcon());

        updateErrorIndication(formItem);

        baseBinding.lockedFieldIcon.setVisibility(formItem.getResponseItem().isLocked()
                ? View.VISIBLE : View.GONE);
        // When the response is locked, tapping anywhere on the wrapper shows a message naming the
        // first locker, so a locked response is expected to have at least one locker; otherwise
        // the listener is removed.
        if (formItem.getResponseItem().isLocked()) {
            baseBinding.wrapper.setOnClickListener(v ->
                    callback.showMessage(
                            context.getString(R.string.fieldLockedMessage,
                                    formItem.getResponseItem().getLockers().get(0).getLabel())));
        } else {
            baseBinding.wrapper.setOnClickListener(null);
        }

        updateDebugData(formItem);
    }

    abstract void updateItemLocked(boolean isLocked);

    @Override
    public void updateErrorIndication(FormItem formItem) {
        Timber.d("FORMITEM: %s, %s", formItem.getName(), formItem.isCheckRequired());
        boolean isValueValid = true;
        if (formItem.isCheckRequired()) {
            if (formItem.isRequired()) {
                isValueValid = formItem.isValueValid();
            } else {
                isValueValid = formItem.isRegexValueValid();
            }
            if (!isValueValid) {
                baseBinding.errorMessage.setText(formItem.getErrorMessage(context));
                baseBinding.errorMessage.setVisibility(View.VISIBLE);
                baseBinding.errorMessage.setAnimation(shakeAnim);
                shakeAnim.start();
                return;
            }
        }
        // INVISIBLE rather than GONE keeps the error line's space, so showing an error later does
        // not shift the row's height.
        baseBinding.errorMessage.setText(null);
        baseBinding.errorMessage.setAnimation(null);
        baseBinding.errorMessage.setVisibility(View.INVISIBLE);
    }

    public void updateDebugData(FormItem formItem) {
        // In debug mode the raw response text is shown under the field; otherwise it is hidden and
        // cleared.
        if (Settings.getInstance(context).isDebugMode()) {
            baseBinding.debugData.setVisibility(View.VISIBLE);
            baseBinding.debugData.setText(formItem.getResponseText());
        } else {
            baseBinding.debugData.setVisibility(View.GONE);
            baseBinding.debugData.setText(null);
        }
    }

    /**
     * Looks up the logic entry matching the current value; no match or no logic hides the whole
     * logic block. A matching entry sets message text and colour, and a positive file id also
     * loads an icon with a placeholder.
     */
    public void updateLogicMessage(FormItem formItem) {
        if (formItem.getOptionsJSON().isLogicApplied()) {
            LogicItem logicItem = formItem.getOptionsJSON().getLogicFromValue(formItem.getResponseItem().getValue());

            if (logicItem == null) {
                baseBinding.logicLayout.setVisibility(View.GONE);
            } else {
                // Logic message
                baseBinding.logicMessage.setText(logicItem.getMessage());
                baseBinding.logicMessage.setTextColor(logicItem.getTextColor());
                if (logicItem.getFileId() > 0) {
                    RequestOptions options = RequestOptions
                            .placeholderOf(R.drawable.illu_photo_color);
                    ImageUtils
                            .INSTANCE
                            .loadImage(context, logicItem.getFileId().intValue())
                            .apply(options)
                            .into(baseBinding.loginIcon);
                    baseBinding.loginIcon.setVisibility(View.VISIBLE);
                } else {
                    baseBinding.loginIcon.setVisibility(View.GONE);
                }
                baseBinding.logicLayout.setVisibility(View.VISIBLE);
            }
        } else {
            baseBinding.logicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same lookup as updateLogicMessage without touching views; it returns null when logic is off
     * or no entry matches the value.
     */
    public LogicItem getLogicItem(FormItem formItem) {
        if (formItem.getOptionsJSON().isLogicApplied()) {
            return formItem.getOptionsJSON().getLogicFromValue(formItem.getResponseItem().getValue());
        }

        return null;
    }

    /**
     * Only rows whose content layout contains an editFeature EditText take focus; other rows
     * ignore the call.
     */
    public void requestFocus() {
        EditText focus = itemView.findViewById(R.id.editFeature);
        if (focus != null) focus.requestFocus();
    }
}

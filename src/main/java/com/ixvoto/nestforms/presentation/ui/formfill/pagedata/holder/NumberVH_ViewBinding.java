/*
 * Binds the eight views that NumberVH uses for number entry through required lookups, after the
 * parent binding runs, and releases them on unbind before the parent does. target is cleared
 * first, so a repeated unbind throws IllegalStateException instead of running twice.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixvoto.nestforms.R;

public class NumberVH_ViewBinding extends FormItemVH_ViewBinding {
  private NumberVH target;

  public NumberVH_ViewBinding(NumberVH target, View source) {
    super(target, source);

    this.target = target;

    target.numberInput = Utils.findRequiredViewAsType(source, R.id.numberInput, "field 'numberInput'", EditText.class);
    target.numberLabel = Utils.findRequiredViewAsType(source, R.id.numberLabel, "field 'numberLabel'", TextView.class);
    target.numberSlider = Utils.findRequiredViewAsType(source, R.id.numberSlider, "field 'numberSlider'", SeekBar.class);
    // The numberRange field is bound to the view with id numberRangeLabel.
    target.numberRange = Utils.findRequiredViewAsType(source, R.id.numberRangeLabel, "field 'numberRange'", TextView.class);
    target.plusButton = Utils.findRequiredViewAsType(source, R.id.plusButton, "field 'plusButton'", Button.class);
    target.minusButton = Utils.findRequiredViewAsType(source, R.id.minusButton, "field 'minusButton'", Button.class);
    // editBox is looked up without a type check, so any View can be bound to it.
    target.editBox = Utils.findRequiredView(source, R.id.editBox, "field 'editBox'");
    target.rangeSeekBarContainer = Utils.findRequiredViewAsType(source, R.id.rangeSeekBarContainer, "field 'rangeSeekBarContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NumberVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberInput = null;
    target.numberLabel = null;
    target.numberSlider = null;
    target.numberRange = null;
    target.plusButton = null;
    target.minusButton = null;
    target.editBox = null;
    target.rangeSeekBarContainer = null;

    // The parent unbind runs last, so the base fields are cleared after this subclass's own
    // fields.
    super.unbind();
  }
}

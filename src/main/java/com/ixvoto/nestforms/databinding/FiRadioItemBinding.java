/*
 * Binds a layout made of a single RadioButton: the inflated root is itself the radio item, so
 * rootView and radioItem hold the same view and bind does no child lookup.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvoto.nestforms.R;

public final class FiRadioItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton radioItem;

  private FiRadioItemBinding(@NonNull RadioButton rootView, @NonNull RadioButton radioItem) {
    this.rootView = rootView;
    this.radioItem = radioItem;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FiRadioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_radio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiRadioItemBinding bind(@NonNull View rootView) {
    // The parameter is annotated non-null, but this check still rejects a null view with an NPE
    // carrying the message "rootView" before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any view that is not a RadioButton fails this cast with ClassCastException.
    RadioButton radioItem = (RadioButton) rootView;

    return new FiRadioItemBinding((RadioButton) rootView, radioItem);
  }
}

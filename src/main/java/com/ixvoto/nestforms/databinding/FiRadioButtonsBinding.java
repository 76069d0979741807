/*
 * Wraps the fi_radio_buttons layout, whose root is the project's own RadioGroup class rather than
 * a framework one. The binding exposes that root both as rootView and as radioGroup1. bind
 * performs no child lookups.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.presentation.customComponents.RadioGroup;

public final class FiRadioButtonsBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioGroup radioGroup1;

  private FiRadioButtonsBinding(@NonNull RadioGroup rootView, @NonNull RadioGroup radioGroup1) {
    this.rootView = rootView;
    this.radioGroup1 = radioGroup1;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static FiRadioButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiRadioButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_radio_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiRadioButtonsBinding bind(@NonNull View rootView) {
    // This null check is the only failure bind reports itself, since there are no child IDs to
    // resolve.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // radioGroup1 is the root view itself, cast to the custom RadioGroup. A root of any other
    // class fails here with ClassCastException.
    RadioGroup radioGroup1 = (RadioGroup) rootView;
    return new FiRadioButtonsBinding((RadioGroup) rootView, radioGroup1);
  }
}

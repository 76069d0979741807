/*
 * Binds fi_dropdown_item, a layout whose root is a single TextView; textviewSpinner and getRoot()
 * both return that same TextView. bind only checks the root for null and casts it, with no child
 * lookups.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvoto.nestforms.R;

public final class FiDropdownItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Alias of rootView, exposed under the id-based name.
   */
  @NonNull
  public final TextView textviewSpinner;

  private FiDropdownItemBinding(@NonNull TextView rootView, @NonNull TextView textviewSpinner) {
    this.rootView = rootView;
    this.textviewSpinner = textviewSpinner;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FiDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiDropdownItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the text view, so it is cast rather than searched for; a root of another
    // type throws ClassCastException.
    TextView textviewSpinner = (TextView) rootView;

    return new FiDropdownItemBinding((TextView) rootView, textviewSpinner);
  }
}

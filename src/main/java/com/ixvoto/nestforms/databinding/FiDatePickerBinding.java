/*
 * Binds the fi_date_picker layout. Both inflate overloads inflate it and hand the root to bind,
 * which looks up five required children by id and fails fast if any is absent. The resulting
 * object exposes those children plus the root as final fields, so callers reach views without
 * repeated lookups. fiDatePickerBindingRoot and getRoot() return the same LinearLayout instance.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button currentDatetimeButton;

  @NonNull
  public final Button datetimeButton;

  @NonNull
  public final LinearLayout datetimeList;

  @NonNull
  public final TextView datetimeText;

  /**
   * Same object as rootView; bind assigns it from the cast root rather than finding it by id.
   */
  @NonNull
  public final LinearLayout fiDatePickerBindingRoot;

  private FiDatePickerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonLayout,
      @NonNull Button currentDatetimeButton, @NonNull Button datetimeButton,
      @NonNull LinearLayout datetimeList, @NonNull TextView datetimeText,
      @NonNull LinearLayout fiDatePickerBindingRoot) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.currentDatetimeButton = currentDatetimeButton;
    this.datetimeButton = datetimeButton;
    this.datetimeList = datetimeList;
    this.datetimeText = datetimeText;
    this.fiDatePickerBindingRoot = fiDatePickerBindingRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true with a null parent throws
    // NullPointerException at addView below.
    View root = inflater.inflate(R.layout.fi_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiDatePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a break out of this block leaves id naming the
    // first missing view. The checks run in the listed order, so if both datetimeButton and
    // datetimeText are absent, the error names datetimeButton.
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.currentDatetimeButton;
      Button currentDatetimeButton = ViewBindings.findChildViewById(rootView, id);
      if (currentDatetimeButton == null) {
        break missingId;
      }

      id = R.id.datetimeButton;
      Button datetimeButton = ViewBindings.findChildViewById(rootView, id);
      if (datetimeButton == null) {
        break missingId;
      }

      id = R.id.datetimeList;
      LinearLayout datetimeList = ViewBindings.findChildViewById(rootView, id);
      if (datetimeList == null) {
        break missingId;
      }

      id = R.id.datetimeText;
      TextView datetimeText = ViewBindings.findChildViewById(rootView, id);
      if (datetimeText == null) {
        break missingId;
      }

      LinearLayout fiDatePickerBindingRoot = (LinearLayout) rootView;

      return new FiDatePickerBinding((LinearLayout) rootView, buttonLayout, currentDatetimeButton,
          datetimeButton, datetimeList, datetimeText, fiDatePickerBindingRoot);
    }
    // getResourceName turns the numeric id into a package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the date_time_picker layout: a DatePicker, a TimePicker, a Material
 * TabLayout and the txtFormatedDateTime text view, all under a FrameLayout root. inflate builds
 * the tree and defers to bind, which resolves the four children in order and returns the binding
 * only when all are present. Nothing here links the tabs to the pickers or fills the text view;
 * callers wire that behaviour through the public fields.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ixvoto.nestforms.R;

public final class DateTimePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DatePicker datePicker;

  /**
   * A TabLayout from the Material components library, so the layout must use that widget under
   * this id. A platform widget with the same id would fail the implicit cast in bind.
   */
  @NonNull
  public final TabLayout dateTimeTabs;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final TextView txtFormatedDateTime;

  private DateTimePickerBinding(@NonNull FrameLayout rootView, @NonNull DatePicker datePicker,
      @NonNull TabLayout dateTimeTabs, @NonNull TimePicker timePicker,
      @NonNull TextView txtFormatedDateTime) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.dateTimeTabs = dateTimeTabs;
    this.timePicker = timePicker;
    this.txtFormatedDateTime = txtFormatedDateTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.date_time_tabs;
      TabLayout dateTimeTabs = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeTabs == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // Checked last, so this id is reported only when the date picker, the tabs and the time
      // picker were all found.
      id = R.id.txtFormatedDateTime;
      TextView txtFormatedDateTime = ViewBindings.findChildViewById(rootView, id);
      if (txtFormatedDateTime == null) {
        break missingId;
      }

      return new DateTimePickerBinding((FrameLayout) rootView, datePicker, dateTimeTabs, timePicker,
          txtFormatedDateTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

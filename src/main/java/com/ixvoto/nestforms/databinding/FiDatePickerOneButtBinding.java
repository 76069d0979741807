/*
 * Binds the fi_date_picker_one_butt layout, which has the same four named children as the date
 * picker binding but no button layout and no self-reference field. Inflation always goes through
 * bind, which resolves each child by id under the root and throws if one is missing. A returned
 * instance therefore never carries null views.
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

public final class FiDatePickerOneButtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button currentDatetimeButton;

  @NonNull
  public final Button datetimeButton;

  @NonNull
  public final LinearLayout datetimeList;

  @NonNull
  public final TextView datetimeText;

  private FiDatePickerOneButtBinding(@NonNull LinearLayout rootView,
      @NonNull Button currentDatetimeButton, @NonNull Button datetimeButton,
      @NonNull LinearLayout datetimeList, @NonNull TextView datetimeText) {
    this.rootView = rootView;
    this.currentDatetimeButton = currentDatetimeButton;
    this.datetimeButton = datetimeButton;
    this.datetimeList = datetimeList;
    this.datetimeText = datetimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiDatePickerOneButtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiDatePickerOneButtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets its layout params apply without attaching; addView below
    // attaches only on request.
    View root = inflater.inflate(R.layout.fi_date_picker_one_butt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiDatePickerOneButtBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block acts as a single exit: any failed lookup breaks out with id still set to
    // that view's id. Reaching the return means all four views were found.
    missingId: {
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

      // Casting rootView assumes the layout's root is a LinearLayout; a different root type fails
      // here with ClassCastException.
      return new FiDatePickerOneButtBinding((LinearLayout) rootView, currentDatetimeButton,
          datetimeButton, datetimeList, datetimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException rather than a lookup-specific type, with a message of Missing
    // required view with ID: followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

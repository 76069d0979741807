/*
 * Binds one bottom sheet item: a LinearLayout root containing a row LinearLayout with an icon, a
 * text, a separator and a disabled-state view. The inflate overloads build the item and hand its
 * root to bind. Bind looks up five views by ID in a fixed order and throws a NullPointerException
 * naming the first missing one, so a returned binding has no null fields.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class BottomSheetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain View; bind only needs a view with this ID to exist, whatever its class.
   */
  @NonNull
  public final View disabledButton;

  @NonNull
  public final ImageView icon;

  /**
   * An inner LinearLayout distinct from the root; bind finds it among the root's descendants, not
   * as the root itself.
   */
  @NonNull
  public final LinearLayout row;

  /**
   * A plain View, looked up only for its presence.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView text;

  /**
   * Private; only bind constructs instances, after all five lookups pass.
   */
  private BottomSheetItemBinding(@NonNull LinearLayout rootView, @NonNull View disabledButton,
      @NonNull ImageView icon, @NonNull LinearLayout row, @NonNull View separator,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.disabledButton = disabledButton;
    this.icon = icon;
    this.row = row;
    this.separator = separator;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the item unattached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the item root comes back directly; a given parent only shapes its layout
    // parameters.
    View root = inflater.inflate(R.layout.bottom_sheet_item, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id still set to its ID. For example, if disabledButton and
    // icon are found but row is not, the error names row and the separator and text lookups are
    // skipped.
    missingId: {
      id = R.id.disabledButton;
      View disabledButton = ViewBindings.findChildViewById(rootView, id);
      if (disabledButton == null) {
        break missingId;
      }

      id = R.id.icon;
      // The generic lookup casts on assignment, so a non-ImageView under this ID throws
      // ClassCastException.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws.
      return new BottomSheetItemBinding((LinearLayout) rootView, disabledButton, icon, row,
          separator, text);
    }
    // Turns the missing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

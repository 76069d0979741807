/*
 * Binds the fi_item_with_delete_line layout: a LinearLayout row with a delete ImageButton and a
 * TextView for the value. Inflating always routes through bind, which resolves both children and
 * builds the binding. When a child is missing, bind throws with the absent child's resource name.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiItemWithDeleteLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDeleteLine;

  @NonNull
  public final TextView txtValue;

  private FiItemWithDeleteLineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDeleteLine, @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.btnDeleteLine = btnDeleteLine;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiItemWithDeleteLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiItemWithDeleteLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_item_with_delete_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ImageButton is resolved before the TextView, so a row missing both children reports
   * btnDeleteLine.
   */
  @NonNull
  public static FiItemWithDeleteLineBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's resource ID.
    int id;
    missingId: {
      id = R.id.btnDeleteLine;
      ImageButton btnDeleteLine = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteLine == null) {
        break missingId;
      }

      id = R.id.txtValue;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type is only detected after both children have
      // been found.
      return new FiItemWithDeleteLineBinding((LinearLayout) rootView, btnDeleteLine, txtValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

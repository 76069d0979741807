/*
 * Binds the restriction row of the column filter, a ConstraintLayout holding nine required
 * children: a button, a LinearLayout, two ImageViews, a plain View, and two pairs of
 * TextInputEditText and TextInputLayout. inflate creates the row and passes it to bind, and bind
 * can also wrap a root that is already inflated. Because bind only constructs the binding after
 * all nine lookups succeed, no field can be null and a layout missing any id fails at once instead
 * of later when a field is used.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixvoto.nestforms.R;

public final class LiCdbFilterColumnRestrictionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The ImageButton found under button_action.
   */
  @NonNull
  public final ImageButton buttonAction;

  @NonNull
  public final LinearLayout dummy;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView treeIcon;

  /**
   * The value field and valueLayout, like valueStatic and valueStaticLayout, are found under
   * separate ids, so the edit text and its layout are independent fields and callers must address
   * each one directly.
   */
  @NonNull
  public final TextInputEditText value;

  @NonNull
  public final TextInputLayout valueLayout;

  @NonNull
  public final TextInputEditText valueStatic;

  @NonNull
  public final TextInputLayout valueStaticLayout;

  private LiCdbFilterColumnRestrictionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonAction, @NonNull LinearLayout dummy, @NonNull ImageView icon,
      @NonNull View separator, @NonNull ImageView treeIcon, @NonNull TextInputEditText value,
      @NonNull TextInputLayout valueLayout, @NonNull TextInputEditText valueStatic,
      @NonNull TextInputLayout valueStaticLayout) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.dummy = dummy;
    this.icon = icon;
    this.separator = separator;
    this.treeIcon = treeIcon;
    this.value = value;
    this.valueLayout = valueLayout;
    this.valueStatic = valueStatic;
    this.valueStaticLayout = valueStaticLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiCdbFilterColumnRestrictionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiCdbFilterColumnRestrictionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate gets false so that it returns the row root; the parent only supplies layout params,
    // and adding to it is the separate step below.
    View root = inflater.inflate(R.layout.li_cdb_filter_column_restriction, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiCdbFilterColumnRestrictionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the nine lookups sets id before searching, so a failed check leaves the failing id
    // in place for the message. For example, if value is found but value_layout is not, the break
    // happens at the seventh check and the exception names value_layout; the two later ids are
    // never checked.
    missingId: {
      id = R.id.button_action;
      ImageButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.dummy;
      LinearLayout dummy = ViewBindings.findChildViewById(rootView, id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tree_icon;
      ImageView treeIcon = ViewBindings.findChildViewById(rootView, id);
      if (treeIcon == null) {
        break missingId;
      }

      id = R.id.value;
      TextInputEditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.value_layout;
      TextInputLayout valueLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueLayout == null) {
        break missingId;
      }

      id = R.id.value_static;
      TextInputEditText valueStatic = ViewBindings.findChildViewById(rootView, id);
      if (valueStatic == null) {
        break missingId;
      }

      id = R.id.value_static_layout;
      TextInputLayout valueStaticLayout = ViewBindings.findChildViewById(rootView, id);
      if (valueStaticLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new LiCdbFilterColumnRestrictionBinding((ConstraintLayout) rootView, buttonAction,
          dummy, icon, separator, treeIcon, value, valueLayout, valueStatic, valueStaticLayout);
    }
    // The numeric id becomes its "package:id/name" resource name so that the message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

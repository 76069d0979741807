/*
 * Wraps a customdb_column_row view: a LinearLayout holding the cdblist_column_name and
 * cdblist_column_val text views. Both inflate overloads end in bind, which resolves the name view
 * first and the value view second. When both are absent, the error therefore names
 * cdblist_column_name.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class CustomdbColumnRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cdblistColumnName;

  @NonNull
  public final TextView cdblistColumnVal;

  private CustomdbColumnRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cdblistColumnName, @NonNull TextView cdblistColumnVal) {
    this.rootView = rootView;
    this.cdblistColumnName = cdblistColumnName;
    this.cdblistColumnVal = cdblistColumnVal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomdbColumnRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent. The root is created without layout params derived from a parent and is
    // left detached, so the caller adds it wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomdbColumnRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customdb_column_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomdbColumnRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cdblist_column_name;
      TextView cdblistColumnName = ViewBindings.findChildViewById(rootView, id);
      if (cdblistColumnName == null) {
        break missingId;
      }

      id = R.id.cdblist_column_val;
      TextView cdblistColumnVal = ViewBindings.findChildViewById(rootView, id);
      if (cdblistColumnVal == null) {
        break missingId;
      }

      // Because the cast comes after the lookups, a root of the wrong type is detected only once
      // both children have been found, and it surfaces as a ClassCastException rather than the
      // missing-view error.
      return new CustomdbColumnRowBinding((LinearLayout) rootView, cdblistColumnName,
          cdblistColumnVal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

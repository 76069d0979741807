/*
 * Binds a ConstraintLayout row with two Guidelines, a FrameLayout, a LinearLayout and an included
 * layout, which is wrapped in its own StatusLayoutBinding. The inflate overloads create the row
 * and then call bind; bind finds each child by id and, for the include, calls
 * StatusLayoutBinding.bind on the found view before the later lookups run. Callers reach the
 * included layout's views through includedStatusLayout rather than through this class.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LiCdbItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  /**
   * The binding of the view included under includedStatusLayout, built by
   * StatusLayoutBinding.bind, not a raw View.
   */
  @NonNull
  public final StatusLayoutBinding includedStatusLayout;

  @NonNull
  public final FrameLayout layoutStatus;

  @NonNull
  public final LinearLayout listColumns;

  private LiCdbItemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull StatusLayoutBinding includedStatusLayout,
      @NonNull FrameLayout layoutStatus, @NonNull LinearLayout listColumns) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.includedStatusLayout = includedStatusLayout;
    this.layoutStatus = layoutStatus;
    this.listColumns = listColumns;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiCdbItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiCdbItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the row root; the parent only shapes layout params, and attaching
    // is the separate step below.
    View root = inflater.inflate(R.layout.li_cdb_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent causes a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiCdbItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first missing id, and id keeps that value for the error message; the
    // order runs guidelineEnd, guidelineStart, includedStatusLayout, layoutStatus, listColumns.
    missingId: {
      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.includedStatusLayout;
      // The include is looked up as a plain View because this class stores the nested binding
      // rather than the view itself.
      View includedStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedStatusLayout == null) {
        break missingId;
      }
      // The nested binding is made as soon as the include is found, so StatusLayoutBinding.bind
      // runs before layoutStatus and listColumns are checked, and a failure inside it surfaces
      // before theirs.
      StatusLayoutBinding binding_includedStatusLayout = StatusLayoutBinding.bind(includedStatusLayout);

      id = R.id.layoutStatus;
      FrameLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = R.id.listColumns;
      LinearLayout listColumns = ViewBindings.findChildViewById(rootView, id);
      if (listColumns == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException for any other root
      // type.
      return new LiCdbItemBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
          binding_includedStatusLayout, layoutStatus, listColumns);
    }
    // Reports the failing id by resource name, for example a missing listColumns gives a message
    // ending in "id/listColumns".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

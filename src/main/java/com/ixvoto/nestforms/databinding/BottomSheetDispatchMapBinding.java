/*
 * Binds the dispatch map bottom sheet: a ConstraintLayout root with cancel, detail, form-fill and
 * navigate text buttons, two plain views for the disabled detail and navigate states, a date-time
 * text, a navigation Group, a title area, a separator and a title. The inflate overloads create
 * the tree and pass its root to bind, which looks up eleven views by ID in a fixed order. The
 * first failed lookup aborts with a NullPointerException naming that ID, so a returned binding has
 * every field set. Each instance is tied to one inflated sheet through its final fields.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class BottomSheetDispatchMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnDetail;

  /**
   * Typed as a plain View, so any view class under this ID satisfies bind.
   */
  @NonNull
  public final View btnDetailDisabled;

  @NonNull
  public final TextView btnFormFill;

  @NonNull
  public final TextView btnNavigate;

  /**
   * Also a plain View; its presence is required just like the button it sits beside.
   */
  @NonNull
  public final View btnNavigateDisabled;

  @NonNull
  public final TextView dateTime;

  /**
   * A ConstraintLayout Group, whose visibility setting applies to every view it references.
   */
  @NonNull
  public final Group groupNavigate;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final View navigateSeparator;

  @NonNull
  public final TextView title;

  /**
   * Private; reached only from bind once all eleven lookups have succeeded.
   */
  private BottomSheetDispatchMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnDetail, @NonNull View btnDetailDisabled,
      @NonNull TextView btnFormFill, @NonNull TextView btnNavigate,
      @NonNull View btnNavigateDisabled, @NonNull TextView dateTime,
      @NonNull Group groupNavigate, @NonNull LinearLayout layoutTitle,
      @NonNull View navigateSeparator, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDetail = btnDetail;
    this.btnDetailDisabled = btnDetailDisabled;
    this.btnFormFill = btnFormFill;
    this.btnNavigate = btnNavigate;
    this.btnNavigateDisabled = btnNavigateDisabled;
    this.dateTime = dateTime;
    this.groupNavigate = groupNavigate;
    this.layoutTitle = layoutTitle;
    this.navigateSeparator = navigateSeparator;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDispatchMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDispatchMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the returned View is the layout root passed to bind.
    View root = inflater.inflate(R.layout.bottom_sheet_dispatch_map, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDispatchMapBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, with id left at that view's ID. If
    // both dateTime and title are missing, the block breaks at dateTime, the seventh lookup, so
    // the error names dateTime and title is never checked.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_detail;
      // A typed lookup: a view under this ID that is not a TextView causes ClassCastException here
      // instead of a null result.
      TextView btnDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnDetail == null) {
        break missingId;
      }

      id = R.id.btn_detail_disabled;
      // Looked up right after btn_detail, so a layout that lacks both reports btn_detail first.
      View btnDetailDisabled = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailDisabled == null) {
        break missingId;
      }

      id = R.id.btn_form_fill;
      TextView btnFormFill = ViewBindings.findChildViewById(rootView, id);
      if (btnFormFill == null) {
        break missingId;
      }

      id = R.id.btn_navigate;
      TextView btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.btn_navigate_disabled;
      // The navigate button and its disabled counterpart must both exist; finding one does not
      // excuse the other.
      View btnNavigateDisabled = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigateDisabled == null) {
        break missingId;
      }

      id = R.id.dateTime;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.group_navigate;
      // The Group is resolved like any other view and must exist for the binding to be built.
      Group groupNavigate = ViewBindings.findChildViewById(rootView, id);
      if (groupNavigate == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.navigate_separator;
      View navigateSeparator = ViewBindings.findChildViewById(rootView, id);
      if (navigateSeparator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root makes this cast throw.
      return new BottomSheetDispatchMapBinding((ConstraintLayout) rootView, btnCancel, btnDetail,
          btnDetailDisabled, btnFormFill, btnNavigate, btnNavigateDisabled, dateTime, groupNavigate,
          layoutTitle, navigateSeparator, title);
    }
    // Converts the first missing ID to its package:type/entry name, the only one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

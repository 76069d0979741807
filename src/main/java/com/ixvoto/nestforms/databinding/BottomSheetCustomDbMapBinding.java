/*
 * Binds the custom-database map bottom sheet: a ConstraintLayout root with three text buttons, a
 * list container, a title area, a separator and a navigation Group. The inflate overloads create
 * the tree and pass its root to bind, which looks up eight views by ID in a fixed order. The first
 * failed lookup stops the search and raises a NullPointerException naming that ID, so a returned
 * binding always has all eight fields. The fields are final and belong to one inflated sheet.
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

public final class BottomSheetCustomDbMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The text buttons are typed TextView, so their layout entries must be TextView or a subclass
   * for the typed lookup to succeed.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnFormFill;

  @NonNull
  public final TextView btnNavigate;

  /**
   * A LinearLayout container; bind checks only that it exists, not what children it holds.
   */
  @NonNull
  public final LinearLayout columnValuesList;

  /**
   * A ConstraintLayout Group, so setting its visibility shows or hides every view it references
   * together.
   */
  @NonNull
  public final Group groupNavigate;

  @NonNull
  public final LinearLayout layoutTitle;

  /**
   * Typed as a plain View, so bind requires only that a view with this ID exists.
   */
  @NonNull
  public final View navigateSeparator;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private BottomSheetCustomDbMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnFormFill, @NonNull TextView btnNavigate,
      @NonNull LinearLayout columnValuesList, @NonNull Group groupNavigate,
      @NonNull LinearLayout layoutTitle, @NonNull View navigateSeparator,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFormFill = btnFormFill;
    this.btnNavigate = btnNavigate;
    this.columnValuesList = columnValuesList;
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
  public static BottomSheetCustomDbMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, giving the root no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCustomDbMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the root; attaching, when asked for, happens below.
    View root = inflater.inflate(R.layout.bottom_sheet_custom_db_map, parent, false);
    if (attachToParent) {
      // Precondition: a true attachToParent needs a non-null parent, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCustomDbMapBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups run in field order, and id always holds the ID being checked. If btn_cancel and
    // btn_form_fill exist but btn_navigate does not, the block breaks with id equal to
    // R.id.btn_navigate, and the five later lookups are skipped.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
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

      id = R.id.column_values_list;
      LinearLayout columnValuesList = ViewBindings.findChildViewById(rootView, id);
      if (columnValuesList == null) {
        break missingId;
      }

      id = R.id.group_navigate;
      // The Group is found like any other view; because the lookup is generic, a view of another
      // class under this ID fails with ClassCastException rather than null.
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

      // Requires a ConstraintLayout root, else the cast throws.
      return new BottomSheetCustomDbMapBinding((ConstraintLayout) rootView, btnCancel, btnFormFill,
          btnNavigate, columnValuesList, groupNavigate, layoutTitle, navigateSeparator, title);
    }
    // Only the first missing ID is named, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

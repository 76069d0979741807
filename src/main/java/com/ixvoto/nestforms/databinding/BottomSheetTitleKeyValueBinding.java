/*
 * Holds typed references to the views of the bottom_sheet_title_key_value layout so callers reach
 * them without repeated id lookups. Either inflate overload creates the view tree and hands its
 * root to bind. bind looks up each required child by id in a fixed order and builds the object
 * only once every lookup has succeeded; the first id that finds nothing is reported in a
 * NullPointerException. The instance keeps only these final references, taken at the moment bind
 * ran.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class BottomSheetTitleKeyValueBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which the ViewBinding interface requires. Its
   * declared type is ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout columnValuesList;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private BottomSheetTitleKeyValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout columnValuesList, @NonNull RecyclerView itemsList,
      @NonNull LinearLayout layoutTitle, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.columnValuesList = columnValuesList;
    this.itemsList = itemsList;
    this.layoutTitle = layoutTitle;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTitleKeyValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTitleKeyValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is
    // always left to the explicit addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_title_key_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetTitleKeyValueBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. id is updated
    // before each lookup, so after a break it still names the view that was not found:
    // R.id.sub_title, for example, when the first three views were present.
    missingId: {
      id = R.id.column_values_list;
      LinearLayout columnValuesList = ViewBindings.findChildViewById(rootView, id);
      if (columnValuesList == null) {
        break missingId;
      }

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BottomSheetTitleKeyValueBinding((ConstraintLayout) rootView, columnValuesList,
          itemsList, layoutTitle, subTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

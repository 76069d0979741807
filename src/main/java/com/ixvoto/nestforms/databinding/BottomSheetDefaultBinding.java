/*
 * Binds the default bottom sheet: a LinearLayout root holding a title area with title and
 * subtitle, an info container and a RecyclerView of items. The inflate overloads build the tree
 * and pass its root to bind, which looks up five views by ID in a fixed order. The first missing
 * view stops the search and raises a NullPointerException naming its ID, so any returned binding
 * has all five fields set.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class BottomSheetDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout container; bind confirms it exists but does not look at its children.
   */
  @NonNull
  public final LinearLayout infoData;

  /**
   * The RecyclerView is bound without an adapter or layout manager; bind only finds it.
   */
  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Private constructor; only bind calls it, after all five lookups return non-null views.
   */
  private BottomSheetDefaultBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout infoData,
      @NonNull RecyclerView itemsList, @NonNull LinearLayout layoutTitle,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.infoData = infoData;
    this.itemsList = itemsList;
    this.layoutTitle = layoutTitle;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the root is returned; the parent only shapes layout
    // parameters.
    View root = inflater.inflate(R.layout.bottom_sheet_default, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDefaultBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first null, leaving id on that view's ID. For example, if info_data and
    // items_list are found but layout_title is not, the error names layout_title and sub_title and
    // title are never searched.
    missingId: {
      id = R.id.info_data;
      LinearLayout infoData = ViewBindings.findChildViewById(rootView, id);
      if (infoData == null) {
        break missingId;
      }

      id = R.id.items_list;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      // The layout's title TextView is looked up by itself, so bind never checks that it actually
      // sits inside this title area.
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

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new BottomSheetDefaultBinding((LinearLayout) rootView, infoData, itemsList, layoutTitle,
          subTitle, title);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the forms_list layout, whose root RelativeLayout holds a header list, a
 * swipe-refresh container and an empty-state group with a text and an image. bind searches five
 * children by id, takes the sixth reference straight from the root, and only then builds the
 * binding. The inflate overloads just create the tree and call bind.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.presentation.customComponents.GeneralSwipeRefreshLayout;
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView;

public final class FormsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HeaderListView formHeaderList2;

  /**
   * Refers to the same object as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final RelativeLayout formListLayout;

  @NonNull
  public final TextView noItemsInfoText;

  @NonNull
  public final LinearLayout noItemsText;

  @NonNull
  public final ImageView refreshImage;

  @NonNull
  public final GeneralSwipeRefreshLayout swiperefresh;

  private FormsListBinding(@NonNull RelativeLayout rootView,
      @NonNull HeaderListView formHeaderList2, @NonNull RelativeLayout formListLayout,
      @NonNull TextView noItemsInfoText, @NonNull LinearLayout noItemsText,
      @NonNull ImageView refreshImage, @NonNull GeneralSwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.formHeaderList2 = formHeaderList2;
    this.formListLayout = formListLayout;
    this.noItemsInfoText = noItemsInfoText;
    this.noItemsText = noItemsText;
    this.refreshImage = refreshImage;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and is added to parent only when attachToParent is true. In
   * that case parent must be non-null.
   */
  @NonNull
  public static FormsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.forms_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormsListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, and the first null breaks out with id set to that view. The
    // message names exactly one id even when several are missing.
    missingId: {
      id = R.id.formHeaderList2;
      HeaderListView formHeaderList2 = ViewBindings.findChildViewById(rootView, id);
      if (formHeaderList2 == null) {
        break missingId;
      }

      // The root itself fills this field, with no search and no null check. id is left unchanged
      // here, and this step can never end the block.
      RelativeLayout formListLayout = (RelativeLayout) rootView;

      id = R.id.noItemsInfoText;
      TextView noItemsInfoText = ViewBindings.findChildViewById(rootView, id);
      if (noItemsInfoText == null) {
        break missingId;
      }

      id = R.id.noItemsText;
      LinearLayout noItemsText = ViewBindings.findChildViewById(rootView, id);
      if (noItemsText == null) {
        break missingId;
      }

      id = R.id.refreshImage;
      ImageView refreshImage = ViewBindings.findChildViewById(rootView, id);
      if (refreshImage == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      GeneralSwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the root passed to bind is not a
      // RelativeLayout.
      return new FormsListBinding((RelativeLayout) rootView, formHeaderList2, formListLayout,
          noItemsInfoText, noItemsText, refreshImage, swiperefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

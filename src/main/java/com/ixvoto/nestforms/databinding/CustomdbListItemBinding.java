/*
 * Collects the six views of a customdb_list_item: the cdblist_columns_list and statusLayout linear
 * layouts, the cdblist_group_info relative layout, two text views and the groupStatusInd image
 * view, all under a LinearLayout root. inflate creates the item, optionally attaches it to a
 * parent, and passes it to bind, which resolves each child by id in declaration order. bind
 * returns only when all six are present; otherwise it throws for the earliest missing one, so a
 * partly filled binding never reaches the caller.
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

public final class CustomdbListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cdblistColumnsList;

  @NonNull
  public final RelativeLayout cdblistGroupInfo;

  @NonNull
  public final TextView cdblistGroupStatusText;

  @NonNull
  public final TextView groupStatus;

  @NonNull
  public final ImageView groupStatusInd;

  @NonNull
  public final LinearLayout statusLayout;

  private CustomdbListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cdblistColumnsList, @NonNull RelativeLayout cdblistGroupInfo,
      @NonNull TextView cdblistGroupStatusText, @NonNull TextView groupStatus,
      @NonNull ImageView groupStatusInd, @NonNull LinearLayout statusLayout) {
    this.rootView = rootView;
    this.cdblistColumnsList = cdblistColumnsList;
    this.cdblistGroupInfo = cdblistGroupInfo;
    this.cdblistGroupStatusText = cdblistGroupStatusText;
    this.groupStatus = groupStatus;
    this.groupStatusInd = groupStatusInd;
    this.statusLayout = statusLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomdbListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, since addView is called on it
   * directly. When it is false a null parent is accepted and the item is returned detached.
   */
  @NonNull
  public static CustomdbListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customdb_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomdbListItemBinding bind(@NonNull View rootView) {
    int id;
    // The ids mix naming styles, such as cdblist_columns_list beside groupStatus, and each
    // constant must match the layout exactly. id is reassigned before each lookup, so a break
    // leaves it on the view that failed: groupStatusInd, for example, if the first four were
    // found.
    missingId: {
      id = R.id.cdblist_columns_list;
      LinearLayout cdblistColumnsList = ViewBindings.findChildViewById(rootView, id);
      if (cdblistColumnsList == null) {
        break missingId;
      }

      id = R.id.cdblist_group_info;
      RelativeLayout cdblistGroupInfo = ViewBindings.findChildViewById(rootView, id);
      if (cdblistGroupInfo == null) {
        break missingId;
      }

      id = R.id.cdblist_group_status_text;
      TextView cdblistGroupStatusText = ViewBindings.findChildViewById(rootView, id);
      if (cdblistGroupStatusText == null) {
        break missingId;
      }

      id = R.id.groupStatus;
      TextView groupStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.groupStatusInd;
      ImageView groupStatusInd = ViewBindings.findChildViewById(rootView, id);
      if (groupStatusInd == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      return new CustomdbListItemBinding((LinearLayout) rootView, cdblistColumnsList,
          cdblistGroupInfo, cdblistGroupStatusText, groupStatus, groupStatusInd, statusLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds activity_login_as: bind finds the included action bar, a logout button, a count text, a
 * RecyclerView and a SearchView under the LinearLayout root, and hands them to the private
 * constructor. inflate builds the tree and calls bind, so an instance exists only once all five
 * child IDs have been found. This class sets no adapters or listeners; it only holds references.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityLoginAsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarDefaultBinding actionBar;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final TextView countMessage;

  @NonNull
  public final RecyclerView memberList;

  /**
   * This is android.widget.SearchView, the platform class, so any query listener attached to it
   * must use the platform's listener types.
   */
  @NonNull
  public final SearchView searchMember;

  private ActivityLoginAsBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull Button btnLogout,
      @NonNull TextView countMessage, @NonNull RecyclerView memberList,
      @NonNull SearchView searchMember) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnLogout = btnLogout;
    this.countMessage = countMessage;
    this.memberList = memberList;
    this.searchMember = searchMember;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginAsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_* attributes on the layout's root element are not turned into layout
    // params for the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginAsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_as, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginAsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The lookups run in this order: action bar, btnLogout, countMessage, memberList,
    // searchMember. id moves ahead of each lookup, so the thrown message names exactly the view
    // whose lookup returned null.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.countMessage;
      TextView countMessage = ViewBindings.findChildViewById(rootView, id);
      if (countMessage == null) {
        break missingId;
      }

      id = R.id.memberList;
      RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
      if (memberList == null) {
        break missingId;
      }

      id = R.id.searchMember;
      SearchView searchMember = ViewBindings.findChildViewById(rootView, id);
      if (searchMember == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException even
      // though every child was found.
      return new ActivityLoginAsBinding((LinearLayout) rootView, binding_actionBar, btnLogout,
          countMessage, memberList, searchMember);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

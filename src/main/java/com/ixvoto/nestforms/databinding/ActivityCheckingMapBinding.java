/*
 * Gives typed access to the activity_checking_map layout: a RelativeLayout root, a nested
 * action-bar binding, a ListView and a framework SearchView. inflate produces the tree and passes
 * it to bind. bind looks up each required id in turn and either returns the full binding or throws
 * a NullPointerException naming the first missing id.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityCheckingMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A binding of its own, created in bind from the child view with id action_bar.
   */
  @NonNull
  public final ActionBarDefaultMenuitemBinding actionBar;

  @NonNull
  public final ListView listAvailableAddresses;

  /**
   * This is android.widget.SearchView, not the AppCompat one, so its API is the framework's.
   */
  @NonNull
  public final SearchView searchLocation;

  private ActivityCheckingMapBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionBarDefaultMenuitemBinding actionBar,
      @NonNull ListView listAvailableAddresses, @NonNull SearchView searchLocation) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.listAvailableAddresses = listAvailableAddresses;
    this.searchLocation = searchLocation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckingMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckingMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_checking_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckingMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Wraps the found action_bar view in its own binding type before the other lookups continue.
      ActionBarDefaultMenuitemBinding binding_actionBar = ActionBarDefaultMenuitemBinding.bind(actionBar);

      id = R.id.listAvailableAddresses;
      ListView listAvailableAddresses = ViewBindings.findChildViewById(rootView, id);
      if (listAvailableAddresses == null) {
        break missingId;
      }

      id = R.id.searchLocation;
      SearchView searchLocation = ViewBindings.findChildViewById(rootView, id);
      if (searchLocation == null) {
        break missingId;
      }

      // Cast only after all children are found. A root other than RelativeLayout throws
      // ClassCastException here.
      return new ActivityCheckingMapBinding((RelativeLayout) rootView, binding_actionBar,
          listAvailableAddresses, searchLocation);
    }
    // Maps id to its full resource name, of the form package:type/entry, for the message. id holds
    // the first lookup that failed, such as listAvailableAddresses if that list view were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

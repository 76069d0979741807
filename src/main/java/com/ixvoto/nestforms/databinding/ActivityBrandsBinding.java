/*
 * Gives typed access to the activity_brands layout: a nested action-bar binding, a ListView, a
 * CheckBox, and the FrameLayout root, which is also exposed as contentFrame. inflate builds the
 * view tree and passes it to bind. bind searches below the root for each required id and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityBrandsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is not a raw view but a binding of its own, built in bind from the child with id
   * action_bar.
   */
  @NonNull
  public final ActionBarDefaultMenuitemBinding actionBar;

  @NonNull
  public final ListView brandsList;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final CheckBox onlyBrandingFormsCheck;

  private ActivityBrandsBinding(@NonNull FrameLayout rootView,
      @NonNull ActionBarDefaultMenuitemBinding actionBar, @NonNull ListView brandsList,
      @NonNull FrameLayout contentFrame, @NonNull CheckBox onlyBrandingFormsCheck) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.brandsList = brandsList;
    this.contentFrame = contentFrame;
    this.onlyBrandingFormsCheck = onlyBrandingFormsCheck;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrandsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrandsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_brands, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrandsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Wraps the found action_bar view in its own binding type before the remaining lookups go
      // on.
      ActionBarDefaultMenuitemBinding binding_actionBar = ActionBarDefaultMenuitemBinding.bind(actionBar);

      id = R.id.brandsList;
      ListView brandsList = ViewBindings.findChildViewById(rootView, id);
      if (brandsList == null) {
        break missingId;
      }

      // contentFrame is rootView itself, cast, so it and getRoot() return the same object.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.onlyBrandingFormsCheck;
      CheckBox onlyBrandingFormsCheck = ViewBindings.findChildViewById(rootView, id);
      if (onlyBrandingFormsCheck == null) {
        break missingId;
      }

      return new ActivityBrandsBinding((FrameLayout) rootView, binding_actionBar, brandsList,
          contentFrame, onlyBrandingFormsCheck);
    }
    // Turns the int id into its resource name, of the form package:type/entry, for the message.
    // Because id was last set before the failed lookup, the name is that of the first view not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

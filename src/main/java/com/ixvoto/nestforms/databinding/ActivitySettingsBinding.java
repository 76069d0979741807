/*
 * Binds the settings layout, whose ConstraintLayout root is paired with one included action bar.
 * The inflate overloads build the tree and pass its root to bind. Bind finds the action_bar view,
 * wraps it in an ActionBarDefaultBinding and throws NullPointerException naming the ID if that
 * view is absent.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included action bar; its child views are accessed through this object.
   */
  @NonNull
  public final ActionBarDefaultBinding actionBar;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar) {
    this.rootView = rootView;
    this.actionBar = actionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the root is returned in both cases; the parent, if given, only
    // shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // With one lookup, reaching the code after this block means action_bar was not found among the
    // root's descendants.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested binding is created from the found view, so the action bar's children are
      // resolved inside that view's subtree.
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      // The root passed to bind must be a ConstraintLayout or this cast fails.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, binding_actionBar);
    }
    // Builds the exception message from the resource name of the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_event_detail layout, whose root is a
 * LinearLayout. inflate builds the layout and passes its root to bind. bind wraps the included
 * action bar in its own binding, uses the root as contentFrame, and finds the scroll view by id.
 * Only two ids are checked, and the first one missing raises a NullPointerException that names it.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityEventDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarDefaultBinding actionBar;

  @NonNull
  public final LinearLayout contentFrame;

  @NonNull
  public final ScrollView scrollView;

  private ActivityEventDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull LinearLayout contentFrame,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.contentFrame = contentFrame;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's LinearLayout; attachToParent adds it by
    // hand and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_event_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Built from the found action bar view before the scroll view is checked.
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      // The root itself serves as contentFrame, so it is cast rather than looked up; a root that
      // is not a LinearLayout throws ClassCastException.
      LinearLayout contentFrame = (LinearLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ActivityEventDetailBinding((LinearLayout) rootView, binding_actionBar,
          contentFrame, scrollView);
    }
    // Only action_bar or scrollView can reach here, since contentFrame comes from the root and is
    // never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds activity_form_detail: inflate creates the tree, and bind collects the included action bar
 * and the fragment container from it before building the binding through the private constructor.
 * The root LinearLayout is stored twice, as rootView and as contentFrame, so both fields point at
 * the same view.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityFormDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarDefaultBinding actionBar;

  @NonNull
  public final LinearLayout contentFrame;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityFormDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull LinearLayout contentFrame,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.contentFrame = contentFrame;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFormDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps one path into bind, while parent still
    // supplies layout params for the root. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_form_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The included action bar gets its own binding, built from the view found here, so its
      // children are reached through actionBar and not through fields of this class.
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      // contentFrame is the root itself, taken by cast rather than by lookup. findChildViewById
      // searches only the views below rootView and so would never return the root.
      LinearLayout contentFrame = (LinearLayout) rootView;

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new ActivityFormDetailBinding((LinearLayout) rootView, binding_actionBar,
          contentFrame, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds activity_form_fill: bind finds the form-fill action bar, the FixedViewFlipper and the
 * loading progress bar under the root. The root LinearLayout itself serves as mainContent, so
 * getRoot and mainContent return the same view. inflate only builds the tree and defers to bind,
 * so both paths check the same three child IDs in the same order.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.other.modules.FixedViewFlipper;

public final class ActivityFormFillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarFormFillBinding actionBar;

  @NonNull
  public final FixedViewFlipper flipper;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final ProgressBar progressLoadingData;

  private ActivityFormFillBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBarFormFillBinding actionBar, @NonNull FixedViewFlipper flipper,
      @NonNull LinearLayout mainContent, @NonNull ProgressBar progressLoadingData) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.flipper = flipper;
    this.mainContent = mainContent;
    this.progressLoadingData = progressLoadingData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormFillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFormFillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_form_fill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormFillBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // This is ActionBarFormFillBinding, not the default action bar binding, so the nested
      // actionBar field exposes that include's own views.
      ActionBarFormFillBinding binding_actionBar = ActionBarFormFillBinding.bind(actionBar);

      id = R.id.flipper;
      // The lookup is typed by the variable. A view with this ID that is not a FixedViewFlipper
      // therefore fails with ClassCastException rather than the missing-view message.
      FixedViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      // mainContent needs no ID check because it is the root passed in and cannot be missing. id
      // still holds R.id.flipper at this point, which is harmless since no break follows before
      // the next assignment.
      LinearLayout mainContent = (LinearLayout) rootView;

      id = R.id.progressLoadingData;
      ProgressBar progressLoadingData = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadingData == null) {
        break missingId;
      }

      return new ActivityFormFillBinding((LinearLayout) rootView, binding_actionBar, flipper,
          mainContent, progressLoadingData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_bug_report layout, with a ConstraintLayout root, into final
 * typed fields. The action bar is wrapped as a nested ActionBarDefaultBinding, and the other
 * fields are the views as found. Both inflate overloads end in bind. bind looks up six ids in a
 * fixed order and stops at the first one that is absent, throwing instead of returning a partly
 * filled binding.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.other.modules.FixedViewFlipper;

public final class ActivityBugReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from the action_bar child, not the view itself.
   */
  @NonNull
  public final ActionBarDefaultBinding actionBar;

  /**
   * The id edit_email becomes the camelCase field editEmail, while edtMessage keeps its id
   * unchanged.
   */
  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText edtMessage;

  @NonNull
  public final FixedViewFlipper flipper;

  @NonNull
  public final LinearLayout layoutEmail;

  @NonNull
  public final RelativeLayout loadingBar;

  private ActivityBugReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull TextInputEditText editEmail,
      @NonNull TextInputEditText edtMessage, @NonNull FixedViewFlipper flipper,
      @NonNull LinearLayout layoutEmail, @NonNull RelativeLayout loadingBar) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.editEmail = editEmail;
    this.edtMessage = edtMessage;
    this.flipper = flipper;
    this.layoutEmail = layoutEmail;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBugReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBugReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the layout params come from parent's type. For
    // example, a FrameLayout parent yields FrameLayout.LayoutParams.
    View root = inflater.inflate(R.layout.activity_bug_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBugReportBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search. On a failed lookup it holds exactly the id whose view
    // was missing, which the exception message below depends on.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      id = R.id.edit_email;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edtMessage;
      TextInputEditText edtMessage = ViewBindings.findChildViewById(rootView, id);
      if (edtMessage == null) {
        break missingId;
      }

      id = R.id.flipper;
      // FixedViewFlipper is an app class. A plain view of another class under this id fails the
      // implicit cast with ClassCastException.
      FixedViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.layout_email;
      LinearLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      RelativeLayout loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here. If every child is present but the root has
      // another type, this line throws ClassCastException.
      return new ActivityBugReportBinding((ConstraintLayout) rootView, binding_actionBar, editEmail,
          edtMessage, flipper, layoutEmail, loadingBar);
    }
    // Gives, for example, "Missing required view with ID: com.ixvoto.nestforms:id/edtMessage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

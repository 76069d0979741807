/*
 * Binds the activity_finish_response layout into one object with direct references to its views.
 * inflate builds the view tree and hands its root to bind, which finds the included action bar,
 * the icon image and the message web view by ID and passes them to the private constructor. Every
 * reference is final and set once, so a binding always matches the tree it was built from.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityFinishResponseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionBarDefaultBinding actionBar;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final WebView webViewMessage;

  private ActivityFinishResponseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull ImageView imageViewIcon,
      @NonNull WebView webViewMessage) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.imageViewIcon = imageViewIcon;
    this.webViewMessage = webViewMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFinishResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinishResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards, so both inflate paths
    // end in the same bind call. Passing parent still lets the root take layout params from it.
    // attachToParent set to true needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_finish_response, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFinishResponseBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is set before each lookup, so a break out of this block leaves it holding the ID that
    // failed. For example, a missing web_view_message leaves R.id.web_view_message for the message
    // below.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      id = R.id.image_view_icon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.web_view_message;
      WebView webViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (webViewMessage == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityFinishResponseBinding((ConstraintLayout) rootView, binding_actionBar,
          imageViewIcon, webViewMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

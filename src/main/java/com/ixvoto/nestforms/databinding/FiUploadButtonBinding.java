/*
 * Binds the R.layout.fi_upload_button view tree, a RelativeLayout root holding the buttonFinish
 * button. inflate builds the tree and passes it to bind, which finds the button by
 * R.id.button_finish and returns the binding or throws if the button is missing.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiUploadButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Mapped from the snake_case id button_finish, and found below the root, never the root itself.
   */
  @NonNull
  public final Button buttonFinish;

  private FiUploadButtonBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonFinish) {
    this.rootView = rootView;
    this.buttonFinish = buttonFinish;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiUploadButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a view with no parent, so the caller must later add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiUploadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_upload_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiUploadButtonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.button_finish;
      Button buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      return new FiUploadButtonBinding((RelativeLayout) rootView, buttonFinish);
    }
    // Reached only after the single lookup failed, so id always holds R.id.button_finish here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

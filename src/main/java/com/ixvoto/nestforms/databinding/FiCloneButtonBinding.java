/*
 * Binds the clone button layout, a RelativeLayout root around a single button. Both inflate
 * methods end in bind, which looks up that button by id and throws naming the id if it is absent.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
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

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiCloneButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found through the id R.id.button_finish.
   */
  @NonNull
  public final Button buttonFinish;

  private FiCloneButtonBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonFinish) {
    this.rootView = rootView;
    this.buttonFinish = buttonFinish;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCloneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCloneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here. Attaching is a separate addView,
    // so bind receives the layout's root.
    View root = inflater.inflate(R.layout.fi_clone_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCloneButtonBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.button_finish;
      Button buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a RelativeLayout.
      return new FiCloneButtonBinding((RelativeLayout) rootView, buttonFinish);
    }
    // Only reachable when button_finish is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

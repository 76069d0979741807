/*
 * Binds the R.layout.fi_simple_edit_text view tree, a FrameLayout root holding a single EditText
 * named editFeature. Callers either inflate a new tree, optionally attaching it to a parent, or
 * pass an existing root to bind.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiSimpleEditTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by R.id.editFeature under the root, and never null once the binding exists.
   */
  @NonNull
  public final EditText editFeature;

  private FiSimpleEditTextBinding(@NonNull FrameLayout rootView, @NonNull EditText editFeature) {
    this.rootView = rootView;
    this.editFeature = editFeature;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiSimpleEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiSimpleEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build the root's layout
    // params from it, and addView then attaches the root only on request; a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fi_simple_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiSimpleEditTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.editFeature;
      EditText editFeature = ViewBindings.findChildViewById(rootView, id);
      if (editFeature == null) {
        break missingId;
      }

      return new FiSimpleEditTextBinding((FrameLayout) rootView, editFeature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

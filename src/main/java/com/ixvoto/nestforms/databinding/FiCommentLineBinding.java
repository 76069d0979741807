/*
 * Binds one comment line: a LinearLayout root with a date TextView, an options ImageButton and a
 * text TextView. Both inflate methods pass the inflated root to bind. Bind finds those three views
 * by id in that order and either builds the binding or throws naming the first id not found.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiCommentLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentDate;

  @NonNull
  public final ImageButton commentOptions;

  @NonNull
  public final TextView commentText;

  /**
   * Private, so a binding only exists after bind has found all three views.
   */
  private FiCommentLineBinding(@NonNull LinearLayout rootView, @NonNull TextView commentDate,
      @NonNull ImageButton commentOptions, @NonNull TextView commentText) {
    this.rootView = rootView;
    this.commentDate = commentDate;
    this.commentOptions = commentOptions;
    this.commentText = commentText;
  }

  /**
   * Returns the root as a LinearLayout, which is narrower than the View that ViewBinding declares,
   * so callers can use it without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCommentLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that leaves the line unattached, with no parent layout parameters applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCommentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, which keeps the returned view the layout's root; with
    // attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fi_comment_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCommentLineBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.commentDate;
      TextView commentDate = ViewBindings.findChildViewById(rootView, id);
      if (commentDate == null) {
        break missingId;
      }

      id = R.id.commentOptions;
      // id was just set to R.id.commentOptions, so a break here reports that id even though
      // commentDate was found.
      ImageButton commentOptions = ViewBindings.findChildViewById(rootView, id);
      if (commentOptions == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new FiCommentLineBinding((LinearLayout) rootView, commentDate, commentOptions,
          commentText);
    }
    // Example: if only commentText is absent, two lookups succeed, id is R.id.commentText, and the
    // exception message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the comment entry layout: a LinearLayout root with an EditText and a submit button.
 * Inflation and external binding both end in bind, which finds the two children by id and throws
 * naming the first one missing.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiCommentLayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText newComment;

  @NonNull
  public final Button submitCommentButt;

  /**
   * Private, reached only from bind with both children already found.
   */
  private FiCommentLayBinding(@NonNull LinearLayout rootView, @NonNull EditText newComment,
      @NonNull Button submitCommentButt) {
    this.rootView = rootView;
    this.newComment = newComment;
    this.submitCommentButt = submitCommentButt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCommentLayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and takes no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCommentLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the layout's root for bind; attaching, when
    // asked, happens in addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fi_comment_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCommentLayBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.newComment;
      // Looked up first; if it is missing, the submit button is never searched for.
      EditText newComment = ViewBindings.findChildViewById(rootView, id);
      if (newComment == null) {
        break missingId;
      }

      id = R.id.submitCommentButt;
      Button submitCommentButt = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentButt == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FiCommentLayBinding((LinearLayout) rootView, newComment, submitCommentButt);
    }
    // id is either R.id.newComment or R.id.submitCommentButt here, depending on which lookup broke
    // out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

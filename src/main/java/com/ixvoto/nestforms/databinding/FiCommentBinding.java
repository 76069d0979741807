/*
 * Binds the comment layout: a LinearLayout root with a comments container, a text field, a
 * new-comment container and add, cancel and submit buttons. Inflating and binding an existing view
 * both pass through bind. Bind resolves six children by id in a fixed order, takes the root itself
 * as fiCommentRoot and throws on the first id it cannot find. Callers read the public fields
 * directly, and none of them is null once a binding exists.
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
public final class FiCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addComment;

  @NonNull
  public final Button cancelComment;

  @NonNull
  public final LinearLayout commentsList;

  @NonNull
  public final EditText editFeature;

  /**
   * Same object as rootView, set by a cast rather than a lookup.
   */
  @NonNull
  public final LinearLayout fiCommentRoot;

  @NonNull
  public final LinearLayout newCommentLay;

  @NonNull
  public final Button submitCommentButt;

  /**
   * Private, reached only from bind once every argument has been checked.
   */
  private FiCommentBinding(@NonNull LinearLayout rootView, @NonNull Button addComment,
      @NonNull Button cancelComment, @NonNull LinearLayout commentsList,
      @NonNull EditText editFeature, @NonNull LinearLayout fiCommentRoot,
      @NonNull LinearLayout newCommentLay, @NonNull Button submitCommentButt) {
    this.rootView = rootView;
    this.addComment = addComment;
    this.cancelComment = cancelComment;
    this.commentsList = commentsList;
    this.editFeature = editFeature;
    this.fiCommentRoot = fiCommentRoot;
    this.newCommentLay = newCommentLay;
    this.submitCommentButt = submitCommentButt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from one and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so this returns the layout root that bind needs. Attaching with
    // a null parent fails in addView.
    View root = inflater.inflate(R.layout.fi_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCommentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.addComment;
      Button addComment = ViewBindings.findChildViewById(rootView, id);
      if (addComment == null) {
        break missingId;
      }

      id = R.id.cancelComment;
      Button cancelComment = ViewBindings.findChildViewById(rootView, id);
      if (cancelComment == null) {
        break missingId;
      }

      id = R.id.commentsList;
      LinearLayout commentsList = ViewBindings.findChildViewById(rootView, id);
      if (commentsList == null) {
        break missingId;
      }

      id = R.id.editFeature;
      EditText editFeature = ViewBindings.findChildViewById(rootView, id);
      if (editFeature == null) {
        break missingId;
      }

      // No lookup is made for the root, so id keeps R.id.editFeature until the next assignment. A
      // failure at newCommentLay still reports the right id because id is reassigned before that
      // lookup.
      LinearLayout fiCommentRoot = (LinearLayout) rootView;

      id = R.id.newCommentLay;
      LinearLayout newCommentLay = ViewBindings.findChildViewById(rootView, id);
      if (newCommentLay == null) {
        break missingId;
      }

      id = R.id.submitCommentButt;
      Button submitCommentButt = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentButt == null) {
        break missingId;
      }

      return new FiCommentBinding((LinearLayout) rootView, addComment, cancelComment, commentsList,
          editFeature, fiCommentRoot, newCommentLay, submitCommentButt);
    }
    // Example: if submitCommentButt is the only view missing, five lookups succeed and id ends as
    // R.id.submitCommentButt, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

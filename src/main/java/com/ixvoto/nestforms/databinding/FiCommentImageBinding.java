/*
 * Binds the comment-with-image layout: a LinearLayout root holding add, photo, cancel and submit
 * buttons, two text fields, three LinearLayout containers and a RelativeLayout. The inflate
 * methods build the layout and pass it to bind, which also accepts a view inflated elsewhere. Bind
 * resolves ten children by id in declaration order, takes the root itself as fiCommentImageRoot
 * and stops at the first missing id, so either every field is set or nothing is returned.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiCommentImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addComment;

  @NonNull
  public final Button addPhoto;

  @NonNull
  public final Button cancelComment;

  @NonNull
  public final LinearLayout commentsList;

  @NonNull
  public final EditText editFeature;

  /**
   * A second EditText, looked up on its own id R.id.editFeature2 and separate from editFeature.
   */
  @NonNull
  public final EditText editFeature2;

  /**
   * Same object as rootView and getRoot's result, not a child view.
   */
  @NonNull
  public final LinearLayout fiCommentImageRoot;

  @NonNull
  public final LinearLayout imagesCommentButtons;

  @NonNull
  public final LinearLayout imagesList;

  /**
   * Typed RelativeLayout here, while FiCommentBinding types its newCommentLay as LinearLayout, so
   * code used with both bindings has to rely on a common supertype.
   */
  @NonNull
  public final RelativeLayout newCommentLay;

  @NonNull
  public final Button submitCommentButt;

  /**
   * Private, so instances come only from bind, after each of the eleven view references has been
   * found.
   */
  private FiCommentImageBinding(@NonNull LinearLayout rootView, @NonNull Button addComment,
      @NonNull Button addPhoto, @NonNull Button cancelComment, @NonNull LinearLayout commentsList,
      @NonNull EditText editFeature, @NonNull EditText editFeature2,
      @NonNull LinearLayout fiCommentImageRoot, @NonNull LinearLayout imagesCommentButtons,
      @NonNull LinearLayout imagesList, @NonNull RelativeLayout newCommentLay,
      @NonNull Button submitCommentButt) {
    this.rootView = rootView;
    this.addComment = addComment;
    this.addPhoto = addPhoto;
    this.cancelComment = cancelComment;
    this.commentsList = commentsList;
    this.editFeature = editFeature;
    this.editFeature2 = editFeature2;
    this.fiCommentImageRoot = fiCommentImageRoot;
    this.imagesCommentButtons = imagesCommentButtons;
    this.imagesList = imagesList;
    this.newCommentLay = newCommentLay;
    this.submitCommentButt = submitCommentButt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCommentImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent: nothing is attached and the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCommentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the inflater returns the layout's root rather than the
    // parent. attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fi_comment_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCommentImageBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.addComment;
      Button addComment = ViewBindings.findChildViewById(rootView, id);
      if (addComment == null) {
        break missingId;
      }

      id = R.id.addPhoto;
      Button addPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addPhoto == null) {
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

      id = R.id.editFeature2;
      EditText editFeature2 = ViewBindings.findChildViewById(rootView, id);
      if (editFeature2 == null) {
        break missingId;
      }

      // The root is taken without a lookup, so id stays at R.id.editFeature2 until
      // imagesCommentButtons is looked up.
      LinearLayout fiCommentImageRoot = (LinearLayout) rootView;

      id = R.id.imagesCommentButtons;
      LinearLayout imagesCommentButtons = ViewBindings.findChildViewById(rootView, id);
      if (imagesCommentButtons == null) {
        break missingId;
      }

      id = R.id.imagesList;
      LinearLayout imagesList = ViewBindings.findChildViewById(rootView, id);
      if (imagesList == null) {
        break missingId;
      }

      id = R.id.newCommentLay;
      RelativeLayout newCommentLay = ViewBindings.findChildViewById(rootView, id);
      if (newCommentLay == null) {
        break missingId;
      }

      id = R.id.submitCommentButt;
      Button submitCommentButt = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentButt == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups pass, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new FiCommentImageBinding((LinearLayout) rootView, addComment, addPhoto, cancelComment,
          commentsList, editFeature, editFeature2, fiCommentImageRoot, imagesCommentButtons,
          imagesList, newCommentLay, submitCommentButt);
    }
    // Example: with addPhoto absent, the block is left after the second lookup, id holds
    // R.id.addPhoto, and the eight later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

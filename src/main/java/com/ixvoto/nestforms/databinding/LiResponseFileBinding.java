/*
 * Gives typed access to the eleven children of the li_response_file layout, whose root is a
 * LinearLayout. Every instance is created through bind, either directly on an existing view or
 * through inflate. bind looks up the children in a fixed order and stops at the first one that is
 * absent. Only when every lookup succeeds is the private constructor called, so an instance never
 * holds a null field, and its references do not change afterwards.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LiResponseFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnMenu;

  /**
   * A nested LinearLayout found under the root. It is a separate view from rootView.
   */
  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Declared as a plain View, so callers set its background or visibility without a more specific
   * widget type.
   */
  @NonNull
  public final View stateView;

  @NonNull
  public final TextView txtCreated;

  @NonNull
  public final TextView txtErrorMessage;

  @NonNull
  public final TextView txtFileSize;

  @NonNull
  public final TextView txtPath;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtSubTitle;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtUploadAttempts;

  /**
   * Only stores the references it is given; it reads and changes no view state.
   */
  private LiResponseFileBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnMenu,
      @NonNull LinearLayout infoLayout, @NonNull View stateView, @NonNull TextView txtCreated,
      @NonNull TextView txtErrorMessage, @NonNull TextView txtFileSize, @NonNull TextView txtPath,
      @NonNull TextView txtStatus, @NonNull TextView txtSubTitle, @NonNull TextView txtTitle,
      @NonNull TextView txtUploadAttempts) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.infoLayout = infoLayout;
    this.stateView = stateView;
    this.txtCreated = txtCreated;
    this.txtErrorMessage = txtErrorMessage;
    this.txtFileSize = txtFileSize;
    this.txtPath = txtPath;
    this.txtStatus = txtStatus;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
    this.txtUploadAttempts = txtUploadAttempts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static LiResponseFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned tree is detached and gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiResponseFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater. A true attachToParent with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.li_response_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiResponseFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    // The labeled block turns eleven null checks into one exit. Any failed lookup breaks out to
    // the error path, and the block cannot fall through because its last statement returns.
    missingId: {
      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.stateView;
      View stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.txtCreated;
      TextView txtCreated = ViewBindings.findChildViewById(rootView, id);
      if (txtCreated == null) {
        break missingId;
      }

      id = R.id.txtErrorMessage;
      TextView txtErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorMessage == null) {
        break missingId;
      }

      id = R.id.txtFileSize;
      TextView txtFileSize = ViewBindings.findChildViewById(rootView, id);
      if (txtFileSize == null) {
        break missingId;
      }

      id = R.id.txtPath;
      TextView txtPath = ViewBindings.findChildViewById(rootView, id);
      if (txtPath == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtSubTitle;
      TextView txtSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtUploadAttempts;
      TextView txtUploadAttempts = ViewBindings.findChildViewById(rootView, id);
      if (txtUploadAttempts == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a LinearLayout.
      return new LiResponseFileBinding((LinearLayout) rootView, btnMenu, infoLayout, stateView,
          txtCreated, txtErrorMessage, txtFileSize, txtPath, txtStatus, txtSubTitle, txtTitle,
          txtUploadAttempts);
    }
    // For example, if btnMenu, infoLayout and stateView are found but txtCreated is missing, id
    // equals R.id.txtCreated here, and the message carries its resource name. The remaining seven
    // IDs are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so callers that want to catch a failed bind must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the nine child views of the li_response layout, rooted in a ConstraintLayout, so callers
 * reach them as typed fields instead of repeated lookups. inflate builds the view tree and hands
 * it to bind, and bind may also be called directly on a view that was inflated elsewhere. bind
 * finds every child before it constructs the object, so an instance exists only when all nine are
 * present. The fields are final and are set once in the private constructor.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LiResponseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView eventUpdateIcon;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to the views it references, so
   * changing this view's visibility changes all of them together.
   */
  @NonNull
  public final Group fileUploadGroup;

  @NonNull
  public final ImageView fileUploadIcon;

  @NonNull
  public final TextView lastUpdate;

  @NonNull
  public final ImageView responseImage;

  @NonNull
  public final TextView responseName;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View startBorder;

  @NonNull
  public final FrameLayout statusLayout;

  @NonNull
  public final TextView uploadedFiles;

  /**
   * Private, so bind is the only way to create an instance, and that keeps every field non-null.
   */
  private LiResponseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView eventUpdateIcon, @NonNull Group fileUploadGroup,
      @NonNull ImageView fileUploadIcon, @NonNull TextView lastUpdate,
      @NonNull ImageView responseImage, @NonNull TextView responseName, @NonNull View startBorder,
      @NonNull FrameLayout statusLayout, @NonNull TextView uploadedFiles) {
    this.rootView = rootView;
    this.eventUpdateIcon = eventUpdateIcon;
    this.fileUploadGroup = fileUploadGroup;
    this.fileUploadIcon = fileUploadIcon;
    this.lastUpdate = lastUpdate;
    this.responseImage = responseImage;
    this.responseName = responseName;
    this.startBorder = startBorder;
    this.statusLayout = statusLayout;
    this.uploadedFiles = uploadedFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. When attachToParent is true, the root is added to
    // parent afterwards, so parent must then be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.li_response, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiResponseBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.event_update_icon;
      ImageView eventUpdateIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventUpdateIcon == null) {
        break missingId;
      }

      id = R.id.file_upload_group;
      Group fileUploadGroup = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadGroup == null) {
        break missingId;
      }

      id = R.id.file_upload_icon;
      ImageView fileUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadIcon == null) {
        break missingId;
      }

      id = R.id.last_update;
      TextView lastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdate == null) {
        break missingId;
      }

      id = R.id.response_image;
      ImageView responseImage = ViewBindings.findChildViewById(rootView, id);
      if (responseImage == null) {
        break missingId;
      }

      id = R.id.response_name;
      TextView responseName = ViewBindings.findChildViewById(rootView, id);
      if (responseName == null) {
        break missingId;
      }

      id = R.id.start_border;
      View startBorder = ViewBindings.findChildViewById(rootView, id);
      if (startBorder == null) {
        break missingId;
      }

      id = R.id.status_layout;
      FrameLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.uploaded_files;
      TextView uploadedFiles = ViewBindings.findChildViewById(rootView, id);
      if (uploadedFiles == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast throws ClassCastException if the
      // supplied root is not a ConstraintLayout.
      return new LiResponseBinding((ConstraintLayout) rootView, eventUpdateIcon, fileUploadGroup,
          fileUploadIcon, lastUpdate, responseImage, responseName, startBorder, statusLayout,
          uploadedFiles);
    }
    // Turns the numeric ID into its resource name for the message. For example, a layout lacking
    // only status_layout passes the first seven checks and reports status_layout, and
    // uploaded_files is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

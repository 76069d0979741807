package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * Provides type-safe access to views within the {@code upload_status_layout.xml} layout
 *
 * <p>This class is generated from the XML file and is used to reference views defined in that file
 *
 * <p>To use this class, inflate the layout {@link #inflate(LayoutInflater)} or {@link
 * #inflate(LayoutInflater, ViewGroup, boolean)}, and then use the provided view references to
 * interact with the UI components
 *
 * @see ViewBinding
 */
public final class UploadStatusLayoutBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so any other root type throws ClassCastException
   * there.
   */
  @NonNull private final ConstraintLayout rootView;

  /**
   * Guidelines are required like any other child, so a layout without either guideline fails in
   * bind.
   */
  @NonNull public final Guideline endGuideLine;

  @NonNull public final ImageView iconUpload;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final ImageView progressIcon;

  @NonNull public final TextView progressText;

  @NonNull public final TextView progressTitle;

  @NonNull public final Guideline startGuideLine;

  @NonNull public final ProgressBar uploadProgressState;

  private UploadStatusLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline endGuideLine, @NonNull ImageView iconUpload,
      @NonNull ProgressBar progressBar, @NonNull ImageView progressIcon,
      @NonNull TextView progressText, @NonNull TextView progressTitle,
      @NonNull Guideline startGuideLine, @NonNull ProgressBar uploadProgressState) {
    this.rootView = rootView;
    this.endGuideLine = endGuideLine;
    this.iconUpload = iconUpload;
    this.progressBar = progressBar;
    this.progressIcon = progressIcon;
    this.progressText = progressText;
    this.progressTitle = progressTitle;
    this.startGuideLine = startGuideLine;
    this.uploadProgressState = uploadProgressState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link UploadStatusLayoutBinding} from layout file {@code upload_status_layout.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link UploadStatusLayoutBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @return A new instance of {@link UploadStatusLayoutBinding} representing the inflated layout
   */
  @NonNull
  public static UploadStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link UploadStatusLayoutBinding} from layout file {@code upload_status_layout.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link UploadStatusLayoutBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @param parent   The parent {@link ViewGroup} into which the layout is attached
   * @param attachToParent Whether the inflated layout should be attached to the parent
   * @return A new instance of {@link UploadStatusLayoutBinding} representing the inflated layout
   */
  @NonNull
  public static UploadStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated ConstraintLayout as the return value; attaching happens below.
    View root = inflater.inflate(R.layout.upload_status_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadStatusLayoutBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so the exception names the first missing view in this order,
    // and later views go unchecked.
    int id;
    missingId: {
      id = R.id.endGuideLine;
      Guideline endGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (endGuideLine == null) {
        break missingId;
      }

      // IDs here are snake_case while fields are camelCase, so an error message shows for example
      // ":id/icon_upload" for the field iconUpload.
      id = R.id.icon_upload;
      ImageView iconUpload = ViewBindings.findChildViewById(rootView, id);
      if (iconUpload == null) {
        break missingId;
      }

      // progressBar and uploadProgressState share the type ProgressBar, so the types cannot catch
      // a swap between their IDs and fields.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_icon;
      ImageView progressIcon = ViewBindings.findChildViewById(rootView, id);
      if (progressIcon == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progress_title;
      TextView progressTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressTitle == null) {
        break missingId;
      }

      id = R.id.startGuideLine;
      Guideline startGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (startGuideLine == null) {
        break missingId;
      }

      id = R.id.upload_progress_state;
      ProgressBar uploadProgressState = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressState == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type.
      return new UploadStatusLayoutBinding((ConstraintLayout) rootView, endGuideLine, iconUpload,
          progressBar, progressIcon, progressText, progressTitle, startGuideLine,
          uploadProgressState);
    }
    // bind never returns null: it either returns a complete binding or throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

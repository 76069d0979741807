package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * Provides type-safe access to views within the {@code upload_bar.xml} layout
 *
 * <p>This class is generated from the XML file and is used to reference views defined in that file
 *
 * <p>To use this class, inflate the layout {@link #inflate(LayoutInflater)} or {@link
 * #inflate(LayoutInflater, ViewGroup, boolean)}, and then use the provided view references to
 * interact with the UI components
 *
 * @see ViewBinding
 */
public final class UploadBarBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  @NonNull public final ProgressBar progressBar1;

  @NonNull public final RelativeLayout progressInfoLayout;

  @NonNull public final SeekBar progressSeekBar;

  @NonNull public final TextView progressText;

  @NonNull public final TextView progressTextPercent;

  @NonNull public final ImageView statusIcon;

  @NonNull public final TextView statusInfoText;

  @NonNull public final LinearLayout uploadBtn;

  @NonNull public final RelativeLayout uploadInProgress;

  @NonNull public final RelativeLayout uploadWaiting;

  private UploadBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar1, @NonNull RelativeLayout progressInfoLayout,
      @NonNull SeekBar progressSeekBar, @NonNull TextView progressText,
      @NonNull TextView progressTextPercent, @NonNull ImageView statusIcon,
      @NonNull TextView statusInfoText, @NonNull LinearLayout uploadBtn,
      @NonNull RelativeLayout uploadInProgress, @NonNull RelativeLayout uploadWaiting) {
    this.rootView = rootView;
    this.progressBar1 = progressBar1;
    this.progressInfoLayout = progressInfoLayout;
    this.progressSeekBar = progressSeekBar;
    this.progressText = progressText;
    this.progressTextPercent = progressTextPercent;
    this.statusIcon = statusIcon;
    this.statusInfoText = statusInfoText;
    this.uploadBtn = uploadBtn;
    this.uploadInProgress = uploadInProgress;
    this.uploadWaiting = uploadWaiting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link UploadBarBinding} from layout file {@code upload_bar.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link UploadBarBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @return A new instance of {@link UploadBarBinding} representing the inflated layout
   */
  @NonNull
  public static UploadBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link UploadBarBinding} from layout file {@code upload_bar.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link UploadBarBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @param parent   The parent {@link ViewGroup} into which the layout is attached
   * @param attachToParent Whether the inflated layout should be attached to the parent
   * @return A new instance of {@link UploadBarBinding} representing the inflated layout
   */
  @NonNull
  public static UploadBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated RelativeLayout as the return value while parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.upload_bar, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadBarBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break the exception names the first missing
    // view in this order. Views later in the order go unchecked, so reordering the lookups changes
    // which ID a layout with several missing views reports.
    int id;
    missingId: {
      id = R.id.progressBar1;
      // The result is cast to the declared local type, so a view of another class under this ID
      // throws ClassCastException instead of taking the missing-view path.
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.progressInfoLayout;
      RelativeLayout progressInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressInfoLayout == null) {
        break missingId;
      }

      id = R.id.progressSeekBar;
      SeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progressTextPercent;
      TextView progressTextPercent = ViewBindings.findChildViewById(rootView, id);
      if (progressTextPercent == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.statusInfoText;
      TextView statusInfoText = ViewBindings.findChildViewById(rootView, id);
      if (statusInfoText == null) {
        break missingId;
      }

      id = R.id.uploadBtn;
      LinearLayout uploadBtn = ViewBindings.findChildViewById(rootView, id);
      if (uploadBtn == null) {
        break missingId;
      }

      id = R.id.uploadInProgress;
      RelativeLayout uploadInProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadInProgress == null) {
        break missingId;
      }

      id = R.id.uploadWaiting;
      RelativeLayout uploadWaiting = ViewBindings.findChildViewById(rootView, id);
      if (uploadWaiting == null) {
        break missingId;
      }

      // The root cast runs only after every child lookup has succeeded.
      return new UploadBarBinding((RelativeLayout) rootView, progressBar1, progressInfoLayout,
          progressSeekBar, progressText, progressTextPercent, statusIcon, statusInfoText, uploadBtn,
          uploadInProgress, uploadWaiting);
    }
    // getResourceName returns the full name, so the message reads like "Missing required view with
    // ID: com.ixvoto.nestforms:id/uploadBtn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

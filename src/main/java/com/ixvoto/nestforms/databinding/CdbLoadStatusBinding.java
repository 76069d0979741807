/*
 * Gives typed access to the cdb_load_status layout: two guidelines plus the progress title and
 * progress text views inside a ConstraintLayout root. inflate produces the tree and always goes
 * through bind. bind fetches the four children in the order endGuideLine, progress_text,
 * progress_title, startGuideLine, then either returns a complete binding or throws for the first
 * id that is absent.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class CdbLoadStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are looked up like any other child, so the layout must keep both of them under
   * these ids even though they draw nothing. Removing either one makes bind throw.
   */
  @NonNull
  public final Guideline endGuideLine;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressTitle;

  @NonNull
  public final Guideline startGuideLine;

  private CdbLoadStatusBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline endGuideLine,
      @NonNull TextView progressText, @NonNull TextView progressTitle,
      @NonNull Guideline startGuideLine) {
    this.rootView = rootView;
    this.endGuideLine = endGuideLine;
    this.progressText = progressText;
    this.progressTitle = progressTitle;
    this.startGuideLine = startGuideLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CdbLoadStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CdbLoadStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cdb_load_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CdbLoadStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.endGuideLine;
      Guideline endGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (endGuideLine == null) {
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

      return new CdbLoadStatusBinding((ConstraintLayout) rootView, endGuideLine, progressText,
          progressTitle, startGuideLine);
    }
    // getResourceName turns the numeric id back into a name of the form package:id/entry. If only
    // endGuideLine was found, for example, the message ends in id/progress_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

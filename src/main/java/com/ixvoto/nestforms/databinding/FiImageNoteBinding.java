/*
 * Binds the fi_image_note layout, a LinearLayout root with an image button, an image view and two
 * text views. The inflate overloads load the layout and call bind. bind resolves the four children
 * in a fixed order and constructs the binding. If any child is absent, it throws an exception
 * carrying that child's resource name.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiImageNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMenuImage;

  @NonNull
  public final ImageView commentImage;

  @NonNull
  public final TextView imageNoteLabel;

  @NonNull
  public final TextView imageNoteText;

  private FiImageNoteBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnMenuImage,
      @NonNull ImageView commentImage, @NonNull TextView imageNoteLabel,
      @NonNull TextView imageNoteText) {
    this.rootView = rootView;
    this.btnMenuImage = btnMenuImage;
    this.commentImage = commentImage;
    this.imageNoteLabel = imageNoteLabel;
    this.imageNoteText = imageNoteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiImageNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiImageNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing the parent lets the root get layout
    // parameters from the parent. Attaching happens only through addView when requested.
    View root = inflater.inflate(R.layout.fi_image_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The check order is btnMenuImage, commentImage, imageNoteLabel, imageNoteText, and only the
   * first missing one is reported. For example, a layout lacking both text views produces a
   * message naming imageNoteLabel.
   */
  @NonNull
  public static FiImageNoteBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's resource ID.
    int id;
    missingId: {
      id = R.id.btnMenuImage;
      ImageButton btnMenuImage = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuImage == null) {
        break missingId;
      }

      id = R.id.commentImage;
      ImageView commentImage = ViewBindings.findChildViewById(rootView, id);
      if (commentImage == null) {
        break missingId;
      }

      id = R.id.imageNoteLabel;
      TextView imageNoteLabel = ViewBindings.findChildViewById(rootView, id);
      if (imageNoteLabel == null) {
        break missingId;
      }

      id = R.id.imageNoteText;
      TextView imageNoteText = ViewBindings.findChildViewById(rootView, id);
      if (imageNoteText == null) {
        break missingId;
      }

      // The root cast to LinearLayout is not checked beforehand; a different root type throws
      // ClassCastException after all four lookups succeeded.
      return new FiImageNoteBinding((LinearLayout) rootView, btnMenuImage, commentImage,
          imageNoteLabel, imageNoteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

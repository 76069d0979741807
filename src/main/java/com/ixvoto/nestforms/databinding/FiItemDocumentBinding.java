/*
 * Binds the fi_item_document layout: a LinearLayout root containing btnMenuImage and commentImage.
 * The inflate overloads delegate to bind, which resolves both children by ID and builds the
 * binding. If either child is missing, bind throws an exception naming that child.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiItemDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnMenuImage;

  @NonNull
  public final ImageView commentImage;

  private FiItemDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnMenuImage, @NonNull ImageView commentImage) {
    this.rootView = rootView;
    this.btnMenuImage = btnMenuImage;
    this.commentImage = commentImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiItemDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiItemDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_item_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * btnMenuImage is checked before commentImage, so when both are absent the message names
   * btnMenuImage.
   */
  @NonNull
  public static FiItemDocumentBinding bind(@NonNull View rootView) {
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

      // Construction happens only after both lookups return non-null, which is what keeps the
      // @NonNull fields truthful.
      return new FiItemDocumentBinding((LinearLayout) rootView, btnMenuImage, commentImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

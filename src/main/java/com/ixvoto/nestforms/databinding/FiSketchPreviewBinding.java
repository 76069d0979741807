/*
 * Binds the R.layout.fi_sketch_preview view tree, a LinearLayout root around one ImageView. The
 * view is found by R.id.sketch_preview and exposed as sketchPreview; if it is absent, bind throws
 * a NullPointerException naming that id.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiSketchPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view with id sketch_preview, with the field named in camel case, so search layouts
   * by the id rather than the field name.
   */
  @NonNull
  public final ImageView sketchPreview;

  private FiSketchPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView sketchPreview) {
    this.rootView = rootView;
    this.sketchPreview = sketchPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiSketchPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiSketchPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fi_sketch_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiSketchPreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.sketch_preview;
      ImageView sketchPreview = ViewBindings.findChildViewById(rootView, id);
      if (sketchPreview == null) {
        break missingId;
      }

      // Both references are non-null at this point; the root cast throws ClassCastException for a
      // view that is not a LinearLayout.
      return new FiSketchPreviewBinding((LinearLayout) rootView, sketchPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

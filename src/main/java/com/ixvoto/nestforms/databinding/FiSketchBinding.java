/*
 * Binds the R.layout.fi_sketch view tree: a LinearLayout root with an addSketch button and three
 * LinearLayout containers, sketchList, sketchPreviewFiles and sketchPreviewFilesWrapper. bind
 * resolves these in declaration order, casting the root for fiSketchRoot, and stops at the first
 * id it cannot find. The binding holds the same view in rootView and fiSketchRoot.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiSketchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addSketch;

  /**
   * Refers to the root itself, so it is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout fiSketchRoot;

  @NonNull
  public final LinearLayout sketchList;

  @NonNull
  public final LinearLayout sketchPreviewFiles;

  @NonNull
  public final LinearLayout sketchPreviewFilesWrapper;

  private FiSketchBinding(@NonNull LinearLayout rootView, @NonNull Button addSketch,
      @NonNull LinearLayout fiSketchRoot, @NonNull LinearLayout sketchList,
      @NonNull LinearLayout sketchPreviewFiles,
      @NonNull LinearLayout sketchPreviewFilesWrapper) {
    this.rootView = rootView;
    this.addSketch = addSketch;
    this.fiSketchRoot = fiSketchRoot;
    this.sketchList = sketchList;
    this.sketchPreviewFiles = sketchPreviewFiles;
    this.sketchPreviewFilesWrapper = sketchPreviewFilesWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiSketchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiSketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_sketch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiSketchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in the order addSketch, sketchList, sketchPreviewFiles,
    // sketchPreviewFilesWrapper; for example, if sketchList and sketchPreviewFiles were both
    // absent, id would hold R.id.sketchList at the break and only that name would appear in the
    // message.
    missingId: {
      id = R.id.addSketch;
      Button addSketch = ViewBindings.findChildViewById(rootView, id);
      if (addSketch == null) {
        break missingId;
      }

      // The root is cast here, between lookups, rather than found by id; a root of another type
      // throws ClassCastException even when addSketch was present.
      LinearLayout fiSketchRoot = (LinearLayout) rootView;

      id = R.id.sketchList;
      LinearLayout sketchList = ViewBindings.findChildViewById(rootView, id);
      if (sketchList == null) {
        break missingId;
      }

      id = R.id.sketchPreviewFiles;
      LinearLayout sketchPreviewFiles = ViewBindings.findChildViewById(rootView, id);
      if (sketchPreviewFiles == null) {
        break missingId;
      }

      id = R.id.sketchPreviewFilesWrapper;
      LinearLayout sketchPreviewFilesWrapper = ViewBindings.findChildViewById(rootView, id);
      if (sketchPreviewFilesWrapper == null) {
        break missingId;
      }

      return new FiSketchBinding((LinearLayout) rootView, addSketch, fiSketchRoot, sketchList,
          sketchPreviewFiles, sketchPreviewFilesWrapper);
    }
    // getResourceName turns the integer id into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

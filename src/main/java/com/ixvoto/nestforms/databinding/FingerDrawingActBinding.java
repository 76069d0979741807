/*
 * Holds typed references to the views of the finger_drawing_act layout, whose root is a
 * RelativeLayout. Either inflate overload builds the view tree and hands it to bind. bind looks up
 * each required child by id in a fixed order and passes all of them to the private constructor in
 * one call, so no instance is made with a field left unset. A missing child ends bind with a
 * NullPointerException naming that id instead of a partial binding.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * bind fills each public field once and the field never changes afterwards, so callers reach the
 * same views through these fields without searching the tree again.
 */
public final class FingerDrawingActBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton chooseColorButt;

  @NonNull
  public final ImageButton chooseLineWidthButt;

  @NonNull
  public final ImageButton clearCanvasButt;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageButton doneButt;

  @NonNull
  public final SlidingDrawer drawer;

  @NonNull
  public final LinearLayout drawingPanel;

  @NonNull
  public final ImageButton menuDrag;

  /**
   * Private so that bind is the only way to create an instance, which means every argument has
   * already passed a null check.
   */
  private FingerDrawingActBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton chooseColorButt, @NonNull ImageButton chooseLineWidthButt,
      @NonNull ImageButton clearCanvasButt, @NonNull LinearLayout content,
      @NonNull ImageButton doneButt, @NonNull SlidingDrawer drawer,
      @NonNull LinearLayout drawingPanel, @NonNull ImageButton menuDrag) {
    this.rootView = rootView;
    this.chooseColorButt = chooseColorButt;
    this.chooseLineWidthButt = chooseLineWidthButt;
    this.clearCanvasButt = clearCanvasButt;
    this.content = content;
    this.doneButt = doneButt;
    this.drawer = drawer;
    this.drawingPanel = drawingPanel;
    this.menuDrag = menuDrag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerDrawingActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the parent only supplies layout parameters, then adds
   * the root by hand when asked. The binding wraps the inflated root, not the parent, and
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static FingerDrawingActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.finger_drawing_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerDrawingActBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each id is assigned just before its lookup, so a break leaves id pointing at the view that
    // failed. For example, if the colour and width buttons are found but clearCanvasButt is not,
    // the message names clearCanvasButt and the later views are never searched.
    missingId: {
      id = R.id.chooseColorButt;
      ImageButton chooseColorButt = ViewBindings.findChildViewById(rootView, id);
      if (chooseColorButt == null) {
        break missingId;
      }

      id = R.id.chooseLineWidthButt;
      ImageButton chooseLineWidthButt = ViewBindings.findChildViewById(rootView, id);
      if (chooseLineWidthButt == null) {
        break missingId;
      }

      id = R.id.clearCanvasButt;
      ImageButton clearCanvasButt = ViewBindings.findChildViewById(rootView, id);
      if (clearCanvasButt == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.doneButt;
      ImageButton doneButt = ViewBindings.findChildViewById(rootView, id);
      if (doneButt == null) {
        break missingId;
      }

      id = R.id.drawer;
      SlidingDrawer drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.drawingPanel;
      LinearLayout drawingPanel = ViewBindings.findChildViewById(rootView, id);
      if (drawingPanel == null) {
        break missingId;
      }

      id = R.id.menuDrag;
      ImageButton menuDrag = ViewBindings.findChildViewById(rootView, id);
      if (menuDrag == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, or a ClassCastException follows even
      // when every child was found.
      return new FingerDrawingActBinding((RelativeLayout) rootView, chooseColorButt,
          chooseLineWidthButt, clearCanvasButt, content, doneButt, drawer, drawingPanel, menuDrag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

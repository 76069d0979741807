/*
 * Holds references to the views of the fi_number_layout layout, a LinearLayout root with an edit
 * box, plus and minus buttons, a slider, labels, a range container and a ConstraintLayout with a
 * Flow helper. The inflate overloads load the layout and hand the root to bind. bind resolves ten
 * children in field order and casts the root itself for fiNumberLayoutRoot. It throws at the first
 * child it cannot find. The finished binding fixes all eleven view references for its lifetime.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiNumberLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout editBox;

  @NonNull
  public final EditText editFeature;

  @NonNull
  public final LinearLayout fiNumberLayoutRoot;

  @NonNull
  public final ConstraintLayout graphicLayout;

  /**
   * Flow is a ConstraintLayout helper, which is itself a View, so it is found by ID like any other
   * child.
   */
  @NonNull
  public final Flow imageFlow;

  @NonNull
  public final Button minusButton;

  @NonNull
  public final TextView numberLabel;

  @NonNull
  public final TextView numberRangeLabel;

  @NonNull
  public final SeekBar numberSlider;

  @NonNull
  public final Button plusButton;

  @NonNull
  public final FrameLayout rangeSeekBarContainer;

  private FiNumberLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout editBox,
      @NonNull EditText editFeature, @NonNull LinearLayout fiNumberLayoutRoot,
      @NonNull ConstraintLayout graphicLayout, @NonNull Flow imageFlow, @NonNull Button minusButton,
      @NonNull TextView numberLabel, @NonNull TextView numberRangeLabel,
      @NonNull SeekBar numberSlider, @NonNull Button plusButton,
      @NonNull FrameLayout rangeSeekBarContainer) {
    this.rootView = rootView;
    this.editBox = editBox;
    this.editFeature = editFeature;
    this.fiNumberLayoutRoot = fiNumberLayoutRoot;
    this.graphicLayout = graphicLayout;
    this.imageFlow = imageFlow;
    this.minusButton = minusButton;
    this.numberLabel = numberLabel;
    this.numberRangeLabel = numberRangeLabel;
    this.numberSlider = numberSlider;
    this.plusButton = plusButton;
    this.rangeSeekBarContainer = rangeSeekBarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiNumberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_number_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first absent view. For example, with both minusButton and plusButton
   * missing, only minusButton is reported, because it is checked earlier.
   */
  @NonNull
  public static FiNumberLayoutBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's resource ID.
    int id;
    missingId: {
      id = R.id.editBox;
      LinearLayout editBox = ViewBindings.findChildViewById(rootView, id);
      if (editBox == null) {
        break missingId;
      }

      id = R.id.editFeature;
      EditText editFeature = ViewBindings.findChildViewById(rootView, id);
      if (editFeature == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById searches only beneath the
      // root. Because this cast sits between lookups, a wrong root type surfaces as a
      // ClassCastException only once editBox and editFeature have been found.
      LinearLayout fiNumberLayoutRoot = (LinearLayout) rootView;

      id = R.id.graphicLayout;
      ConstraintLayout graphicLayout = ViewBindings.findChildViewById(rootView, id);
      if (graphicLayout == null) {
        break missingId;
      }

      id = R.id.imageFlow;
      // imageFlow is searched from the root, not from graphicLayout, so the lookup succeeds
      // wherever the Flow sits in the hierarchy.
      Flow imageFlow = ViewBindings.findChildViewById(rootView, id);
      if (imageFlow == null) {
        break missingId;
      }

      id = R.id.minusButton;
      Button minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.numberLabel;
      TextView numberLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberLabel == null) {
        break missingId;
      }

      id = R.id.numberRangeLabel;
      TextView numberRangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberRangeLabel == null) {
        break missingId;
      }

      id = R.id.numberSlider;
      SeekBar numberSlider = ViewBindings.findChildViewById(rootView, id);
      if (numberSlider == null) {
        break missingId;
      }

      id = R.id.plusButton;
      Button plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.rangeSeekBarContainer;
      FrameLayout rangeSeekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeekBarContainer == null) {
        break missingId;
      }

      // fiNumberLayoutRoot and the root passed first are the same LinearLayout instance.
      return new FiNumberLayoutBinding((LinearLayout) rootView, editBox, editFeature,
          fiNumberLayoutRoot, graphicLayout, imageFlow, minusButton, numberLabel, numberRangeLabel,
          numberSlider, plusButton, rangeSeekBarContainer);
    }
    // Reached only after a break, with id still holding the ID of the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

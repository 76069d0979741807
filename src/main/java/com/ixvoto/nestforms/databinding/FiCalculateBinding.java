/*
 * Wraps the calculate layout: a LinearLayout root holding three TextViews for a calculated value,
 * a pre text and a post text. Inflating and binding an existing view both go through bind, which
 * finds the three TextViews by id and throws naming the first one missing.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiCalculateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calculatedValue;

  /**
   * Refers to the root itself, not to a child; bind fills it with a cast rather than a lookup.
   */
  @NonNull
  public final LinearLayout fiCalculatedRoot;

  @NonNull
  public final TextView postText;

  @NonNull
  public final TextView preText;

  private FiCalculateBinding(@NonNull LinearLayout rootView, @NonNull TextView calculatedValue,
      @NonNull LinearLayout fiCalculatedRoot, @NonNull TextView postText,
      @NonNull TextView preText) {
    this.rootView = rootView;
    this.calculatedValue = calculatedValue;
    this.fiCalculatedRoot = fiCalculatedRoot;
    this.postText = postText;
    this.preText = preText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCalculateBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached layout with no parent to take layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCalculateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through addView, not by the inflater, so the value returned here
    // is always the layout's own root. A null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fi_calculate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCalculateBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.calculatedValue;
      TextView calculatedValue = ViewBindings.findChildViewById(rootView, id);
      if (calculatedValue == null) {
        break missingId;
      }

      LinearLayout fiCalculatedRoot = (LinearLayout) rootView;

      id = R.id.postText;
      TextView postText = ViewBindings.findChildViewById(rootView, id);
      if (postText == null) {
        break missingId;
      }

      id = R.id.preText;
      TextView preText = ViewBindings.findChildViewById(rootView, id);
      if (preText == null) {
        break missingId;
      }

      return new FiCalculateBinding((LinearLayout) rootView, calculatedValue, fiCalculatedRoot,
          postText, preText);
    }
    // Only one missing id is reported even when several views are absent, because the first break
    // skips the later lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

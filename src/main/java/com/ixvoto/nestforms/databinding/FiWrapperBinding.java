/*
 * Binds the R.layout.fi_wrapper view tree: a LinearLayout root, also exposed as wrapper, that
 * holds thirteen child views, including labels, icons, an error message, a logic message area and
 * the featureContent container. bind looks the children up one at a time in field order and, if
 * any is absent, throws a NullPointerException naming the first missing id. The binding is built
 * only when all thirteen are found and the root casts to LinearLayout, so every public field is
 * non-null.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiWrapperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView debugData;

  @NonNull
  public final TextView errorMessage;

  /**
   * A LinearLayout container found by R.id.featureContent below the root.
   */
  @NonNull
  public final LinearLayout featureContent;

  @NonNull
  public final TextView featureLabel;

  @NonNull
  public final ImageView formItemIcon;

  @NonNull
  public final ImageView formItemImage;

  @NonNull
  public final RelativeLayout labelHeadingLineText;

  /**
   * Typed as a plain View, so only View methods are available without a cast; it comes from the id
   * label_line.
   */
  @NonNull
  public final View labelLine;

  @NonNull
  public final ImageView lockedFieldIcon;

  @NonNull
  public final LinearLayout logicLayout;

  @NonNull
  public final TextView logicMessage;

  @NonNull
  public final ImageView loginIcon;

  @NonNull
  public final TextView tempHeadingLine;

  /**
   * The root itself, the same object as rootView and getRoot(); it is cast, not looked up.
   */
  @NonNull
  public final LinearLayout wrapper;

  /**
   * Parameters after rootView follow alphabetical field order, and several share a type, so the
   * compiler would not catch two swapped arguments in bind's call to this constructor.
   */
  private FiWrapperBinding(@NonNull LinearLayout rootView, @NonNull TextView debugData,
      @NonNull TextView errorMessage, @NonNull LinearLayout featureContent,
      @NonNull TextView featureLabel, @NonNull ImageView formItemIcon,
      @NonNull ImageView formItemImage, @NonNull RelativeLayout labelHeadingLineText,
      @NonNull View labelLine, @NonNull ImageView lockedFieldIcon,
      @NonNull LinearLayout logicLayout, @NonNull TextView logicMessage,
      @NonNull ImageView loginIcon, @NonNull TextView tempHeadingLine,
      @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.debugData = debugData;
    this.errorMessage = errorMessage;
    this.featureContent = featureContent;
    this.featureLabel = featureLabel;
    this.formItemIcon = formItemIcon;
    this.formItemImage = formItemImage;
    this.labelHeadingLineText = labelHeadingLineText;
    this.labelLine = labelLine;
    this.lockedFieldIcon = lockedFieldIcon;
    this.logicLayout = logicLayout;
    this.logicMessage = logicMessage;
    this.loginIcon = loginIcon;
    this.tempHeadingLine = tempHeadingLine;
    this.wrapper = wrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiWrapperBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Up to thirteen lookups run in sequence and the first null result breaks out; for example, a
    // layout missing both logicMessage and loginIcon reports only logicMessage.
    missingId: {
      id = R.id.debugData;
      TextView debugData = ViewBindings.findChildViewById(rootView, id);
      if (debugData == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.featureContent;
      LinearLayout featureContent = ViewBindings.findChildViewById(rootView, id);
      if (featureContent == null) {
        break missingId;
      }

      id = R.id.featureLabel;
      TextView featureLabel = ViewBindings.findChildViewById(rootView, id);
      if (featureLabel == null) {
        break missingId;
      }

      id = R.id.formItemIcon;
      ImageView formItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (formItemIcon == null) {
        break missingId;
      }

      id = R.id.formItemImage;
      ImageView formItemImage = ViewBindings.findChildViewById(rootView, id);
      if (formItemImage == null) {
        break missingId;
      }

      id = R.id.labelHeadingLineText;
      RelativeLayout labelHeadingLineText = ViewBindings.findChildViewById(rootView, id);
      if (labelHeadingLineText == null) {
        break missingId;
      }

      // The id is in snake_case while the field is labelLine; the result is typed as View here, so
      // a view of any type with that id is accepted.
      id = R.id.label_line;
      View labelLine = ViewBindings.findChildViewById(rootView, id);
      if (labelLine == null) {
        break missingId;
      }

      id = R.id.lockedFieldIcon;
      ImageView lockedFieldIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockedFieldIcon == null) {
        break missingId;
      }

      id = R.id.logicLayout;
      LinearLayout logicLayout = ViewBindings.findChildViewById(rootView, id);
      if (logicLayout == null) {
        break missingId;
      }

      id = R.id.logicMessage;
      TextView logicMessage = ViewBindings.findChildViewById(rootView, id);
      if (logicMessage == null) {
        break missingId;
      }

      id = R.id.loginIcon;
      ImageView loginIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.tempHeadingLine;
      TextView tempHeadingLine = ViewBindings.findChildViewById(rootView, id);
      if (tempHeadingLine == null) {
        break missingId;
      }

      // The root is cast last, after every child is found, so a missing child is reported before a
      // root of the wrong type would fail with ClassCastException.
      LinearLayout wrapper = (LinearLayout) rootView;

      return new FiWrapperBinding((LinearLayout) rootView, debugData, errorMessage,
          featureContent, featureLabel, formItemIcon, formItemImage, labelHeadingLineText,
          labelLine, lockedFieldIcon, logicLayout, logicMessage, loginIcon, tempHeadingLine,
          wrapper);
    }
    // getResourceName converts id into its qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

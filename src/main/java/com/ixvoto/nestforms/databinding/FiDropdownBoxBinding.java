/*
 * Binds the fi_dropdown_box layout: a FrameLayout root holding an autocomplete text view, an image
 * button, an edit text, a linear layout and a spinner, all required. The inflate overloads feed
 * bind, which looks each child up by id under the root in a fixed order and throws naming the
 * first one missing. fiDropdownBoxRoot is the same FrameLayout that getRoot() returns.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiDropdownBoxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AutoCompleteTextView autocomplete;

  @NonNull
  public final ImageButton btnSpin;

  @NonNull
  public final EditText editFeature;

  /**
   * Set from the cast root in bind, so it is identical to rootView.
   */
  @NonNull
  public final FrameLayout fiDropdownBoxRoot;

  @NonNull
  public final LinearLayout layAutoComBtn;

  @NonNull
  public final Spinner spinner;

  /**
   * Private, so instances come only from bind, which has already checked every looked-up argument
   * for null.
   */
  private FiDropdownBoxBinding(@NonNull FrameLayout rootView,
      @NonNull AutoCompleteTextView autocomplete, @NonNull ImageButton btnSpin,
      @NonNull EditText editFeature, @NonNull FrameLayout fiDropdownBoxRoot,
      @NonNull LinearLayout layAutoComBtn, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.autocomplete = autocomplete;
    this.btnSpin = btnSpin;
    this.editFeature = editFeature;
    this.fiDropdownBoxRoot = fiDropdownBoxRoot;
    this.layAutoComBtn = layAutoComBtn;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiDropdownBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiDropdownBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so passing true without a parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fi_dropdown_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiDropdownBoxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is autocomplete, btnSpin, editFeature, layAutoComBtn, spinner. With spinner and
    // btnSpin both absent, the block breaks at btnSpin and the message names it.
    missingId: {
      id = R.id.autocomplete;
      AutoCompleteTextView autocomplete = ViewBindings.findChildViewById(rootView, id);
      if (autocomplete == null) {
        break missingId;
      }

      id = R.id.btnSpin;
      ImageButton btnSpin = ViewBindings.findChildViewById(rootView, id);
      if (btnSpin == null) {
        break missingId;
      }

      id = R.id.editFeature;
      EditText editFeature = ViewBindings.findChildViewById(rootView, id);
      if (editFeature == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly. A root that is not a FrameLayout throws
      // ClassCastException before the remaining children are checked.
      FrameLayout fiDropdownBoxRoot = (FrameLayout) rootView;

      id = R.id.layAutoComBtn;
      LinearLayout layAutoComBtn = ViewBindings.findChildViewById(rootView, id);
      if (layAutoComBtn == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      return new FiDropdownBoxBinding((FrameLayout) rootView, autocomplete, btnSpin, editFeature,
          fiDropdownBoxRoot, layAutoComBtn, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

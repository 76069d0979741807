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

/**
 * Provides type-safe access to views within the {@code signature_image.xml} layout
 *
 * <p>This class is generated from the XML file and is used to reference views defined in that file
 *
 * <p>To use this class, inflate the layout {@link #inflate(LayoutInflater)} or {@link
 * #inflate(LayoutInflater, ViewGroup, boolean)}, and then use the provided view references to
 * interact with the UI components
 *
 * @see ViewBinding
 */
public final class SignatureImageBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a different root type fails there with a
   * ClassCastException.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView signatureImage;

  private SignatureImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView signatureImage) {
    this.rootView = rootView;
    this.signatureImage = signatureImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link SignatureImageBinding} from layout file {@code signature_image.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link SignatureImageBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @return A new instance of {@link SignatureImageBinding} representing the inflated layout
   */
  @NonNull
  public static SignatureImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link SignatureImageBinding} from layout file {@code signature_image.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link SignatureImageBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @param parent   The parent {@link ViewGroup} into which the layout is attached
   * @param attachToParent Whether the inflated layout should be attached to the parent
   * @return A new instance of {@link SignatureImageBinding} representing the inflated layout
   */
  @NonNull
  public static SignatureImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated view as the return value while parent still supplies layout params;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.signature_image, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignatureImageBinding bind(@NonNull View rootView) {
    int id;
    // Only one child is required. If it is absent, id still holds R.id.signatureImage, and the
    // exception message names it.
    missingId: {
      id = R.id.signatureImage;
      ImageView signatureImage = ViewBindings.findChildViewById(rootView, id);
      if (signatureImage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, but only after the child
      // was found.
      return new SignatureImageBinding((LinearLayout) rootView, signatureImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

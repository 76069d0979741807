package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * Provides type-safe access to views within the {@code status_layout.xml} layout
 *
 * <p>This class is generated from the XML file and is used to reference views defined in that file
 *
 * <p>To use this class, inflate the layout {@link #inflate(LayoutInflater)} or {@link
 * #inflate(LayoutInflater, ViewGroup, boolean)}, and then use the provided view references to
 * interact with the UI components
 *
 * @see ViewBinding
 */
public final class StatusLayoutBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;

  /**
   * This is the same object as rootView, so anything set through statusBackground changes the
   * root.
   */
  @NonNull public final FrameLayout statusBackground;

  @NonNull public final TextView statusText;

  private StatusLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout statusBackground, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.statusBackground = statusBackground;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link StatusLayoutBinding} from layout file {@code status_layout.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link StatusLayoutBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @return A new instance of {@link StatusLayoutBinding} representing the inflated layout
   */
  @NonNull
  public static StatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link StatusLayoutBinding} from layout file {@code status_layout.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link StatusLayoutBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @param parent   The parent {@link ViewGroup} into which the layout is attached
   * @param attachToParent Whether the inflated layout should be attached to the parent
   * @return A new instance of {@link StatusLayoutBinding} representing the inflated layout
   */
  @NonNull
  public static StatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated FrameLayout as the return value; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.status_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Only status_text can break out of this block; a root that is not a FrameLayout fails
    // earlier, with ClassCastException from the cast below.
    missingId: {
      // The root view itself serves as the status background
      FrameLayout statusBackground = (FrameLayout) rootView;

      // findChildViewById searches below the root, so status_text must be on a descendant, not on
      // the root view itself.
      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // This cast repeats the earlier one and cannot fail once that one succeeded.
      return new StatusLayoutBinding((FrameLayout) rootView, statusBackground, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the no_items_text layout, whose root is itself the only bound view: a single TextView.
 * bind does no child lookups, so both fields refer to the same object.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvoto.nestforms.R;

public final class NoItemsTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView noEventsText;

  private NoItemsTextBinding(@NonNull TextView rootView, @NonNull TextView noEventsText) {
    this.rootView = rootView;
    this.noEventsText = noEventsText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NoItemsTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoItemsTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_items_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoItemsTextBinding bind(@NonNull View rootView) {
    // This check is needed because nothing else would catch a null root: casting null succeeds,
    // and the constructor would store it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object as rootView, so text set through either field changes the one view. The cast
    // throws ClassCastException if the root is not a TextView.
    TextView noEventsText = (TextView) rootView;

    return new NoItemsTextBinding((TextView) rootView, noEventsText);
  }
}

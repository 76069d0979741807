package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvoto.nestforms.R;

/**
 * Provides type-safe access to views within the {@code simple_list_item.xml} layout
 *
 * <p>This class is generated from the XML file and is used to reference views defined in that file
 *
 * <p>To use this class, inflate the layout {@link #inflate(LayoutInflater)} or {@link
 * #inflate(LayoutInflater, ViewGroup, boolean)}, and then use the provided view references to
 * interact with the UI components
 *
 * @see ViewBinding
 */
public final class SimpleListItemBinding implements ViewBinding {
  /**
   * The layout's root is the TextView itself, so there are no child lookups and no public view
   * fields; callers reach the text through getRoot().
   */
  @NonNull private final TextView rootView;

  private SimpleListItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link SimpleListItemBinding} from layout file {@code simple_list_item.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link SimpleListItemBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @return A new instance of {@link SimpleListItemBinding} representing the inflated layout
   */
  @NonNull
  public static SimpleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link SimpleListItemBinding} from layout file {@code simple_list_item.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link SimpleListItemBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @param parent   The parent {@link ViewGroup} into which the layout is attached
   * @param attachToParent Whether the inflated layout should be attached to the parent
   * @return A new instance of {@link SimpleListItemBinding} representing the inflated layout
   */
  @NonNull
  public static SimpleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated TextView as the return value; attaching happens below.
    View root = inflater.inflate(R.layout.simple_list_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListItemBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding with a null root could be
    // built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new SimpleListItemBinding((TextView) rootView);
  }
}

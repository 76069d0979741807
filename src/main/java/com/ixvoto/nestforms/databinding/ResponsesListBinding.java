package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView;

/**
 * Provides type-safe access to views within the {@code responses_list.xml} layout
 *
 * <p>This class is generated from the XML file and is used to reference views defined in that file
 *
 * <p>To use this class, inflate the layout {@link #inflate(LayoutInflater)} or {@link
 * #inflate(LayoutInflater, ViewGroup, boolean)}, and then use the provided view references to
 * interact with the UI components
 *
 * @see ViewBinding
 */
public final class ResponsesListBinding implements ViewBinding {
  /**
   * The root is typed RelativeLayout because bind casts to it, so a layout whose root has another
   * type fails in bind with a ClassCastException.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final TextView helpLink;

  @NonNull public final LinearLayout noResponsesLayout;

  @NonNull public final HeaderListView responseHeaderList;

  private ResponsesListBinding(@NonNull RelativeLayout rootView, @NonNull TextView helpLink,
      @NonNull LinearLayout noResponsesLayout,
      @NonNull HeaderListView responseHeaderList) {
    this.rootView = rootView;
    this.helpLink = helpLink;
    this.noResponsesLayout = noResponsesLayout;
    this.responseHeaderList = responseHeaderList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates {@link ResponsesListBinding} from layout file {@code responses_list.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link ResponsesListBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @return A new instance of {@link ResponsesListBinding} representing the inflated layout
   */
  @NonNull
  public static ResponsesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates {@link ResponsesListBinding} from layout file {@code responses_list.xml}
   *
   * <p>This method inflates the layout and returns the corresponding {@link ResponsesListBinding} instance.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout
   * @param parent   The parent {@link ViewGroup} into which the layout is attached
   * @param attachToParent Whether the inflated layout should be attached to the parent
   * @return A new instance of {@link ResponsesListBinding} representing the inflated layout
   */
  @NonNull
  public static ResponsesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand below lets parent supply layout params while the
    // returned root is always the inflated view; with true the inflater would return parent
    // instead.
    View root = inflater.inflate(R.layout.responses_list, parent, false);
    if (attachToParent) {
      // parent is @Nullable, but attachToParent true with a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResponsesListBinding bind(@NonNull View rootView) {
    // id holds the ID last looked up, so after a break it names the first missing view in the
    // order helpLink, noResponsesLayout, responseHeaderList; later views are not checked.
    int id;
    missingId: {
      id = R.id.helpLink;
      TextView helpLink = ViewBindings.findChildViewById(rootView, id);
      if (helpLink == null) {
        break missingId;
      }

      id = R.id.noResponsesLayout;
      LinearLayout noResponsesLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResponsesLayout == null) {
        break missingId;
      }

      id = R.id.responseHeaderList;
      HeaderListView responseHeaderList = ViewBindings.findChildViewById(rootView, id);
      if (responseHeaderList == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a missing child is reported before a wrong root
      // type.
      return new ResponsesListBinding((RelativeLayout) rootView, helpLink, noResponsesLayout,
          responseHeaderList);
    }
    // bind never returns null: it either returns a binding with every field set or throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

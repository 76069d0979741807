/*
 * Binds the customdb_list_header layout, whose only required child is the cdblist_header text view
 * under a LinearLayout root. inflate creates the view and bind looks the header up, failing if it
 * is absent.
 */
package com.ixvoto.nestforms.databinding;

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

public final class CustomdbListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cdblistHeader;

  private CustomdbListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cdblistHeader) {
    this.rootView = rootView;
    this.cdblistHeader = cdblistHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomdbListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomdbListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customdb_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomdbListHeaderBinding bind(@NonNull View rootView) {
    // With a single lookup there is nothing to skip past, so the error is raised inline instead of
    // through a labeled block. The message still carries the id's resource name.
    int id = R.id.cdblist_header;
    TextView cdblistHeader = ViewBindings.findChildViewById(rootView, id);
    if (cdblistHeader == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast is unchecked. A header layout whose root is not a LinearLayout throws a
    // ClassCastException here, even though the header itself was found.
    return new CustomdbListHeaderBinding((LinearLayout) rootView, cdblistHeader);
  }
}

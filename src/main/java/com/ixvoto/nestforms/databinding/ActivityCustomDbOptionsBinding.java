/*
 * Gives typed access to the views of the activity_custom_db_options layout, whose root is a
 * DrawerLayout. inflate builds the layout and passes its root to bind. bind finds five children by
 * id in a fixed order, takes the drawer from the root itself, and only then builds the binding. A
 * missing child stops the lookup at that id and raises a NullPointerException that names it.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView;

public final class ActivityCustomDbOptionsBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final HeaderListView customDBOptionsList;

  @NonNull
  public final EditText customDBSearch;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageButton menuSlideButt;

  @NonNull
  public final TextView titleTextView;

  private ActivityCustomDbOptionsBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull HeaderListView customDBOptionsList,
      @NonNull EditText customDBSearch, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageButton menuSlideButt, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.customDBOptionsList = customDBOptionsList;
    this.customDBSearch = customDBSearch;
    this.drawerLayout = drawerLayout;
    this.menuSlideButt = menuSlideButt;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomDbOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomDbOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so root is always the layout's own
    // root view. A true attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.activity_custom_db_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomDbOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.customDBOptionsList;
      HeaderListView customDBOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (customDBOptionsList == null) {
        break missingId;
      }

      id = R.id.customDBSearch;
      EditText customDBSearch = ViewBindings.findChildViewById(rootView, id);
      if (customDBSearch == null) {
        break missingId;
      }

      // The drawer is the root itself, so it is cast rather than searched for among the children;
      // a root that is not a DrawerLayout throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.menuSlideButt;
      ImageButton menuSlideButt = ViewBindings.findChildViewById(rootView, id);
      if (menuSlideButt == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is passed twice in effect: once as the root and once through drawerLayout.
      return new ActivityCustomDbOptionsBinding((DrawerLayout) rootView, contentFrame,
          customDBOptionsList, customDBSearch, drawerLayout, menuSlideButt, titleTextView);
    }
    // getResourceName turns the int id into its package:type/name form, so a missing menuSlideButt
    // is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

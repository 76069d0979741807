/*
 * Gives typed access to the views of the activity_drawing layout, whose root is a DrawerLayout.
 * inflate builds the layout and passes its root to bind. bind finds the drawing view, flipper and
 * loading bar by id, takes the drawer from the root, and builds the binding only when all three
 * lookups succeed. The first missing id ends the lookup with a NullPointerException naming that
 * resource.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.other.modules.FixedViewFlipper;
import com.ixvoto.nestforms.other.modules.drawview.views.DrawView;

public final class ActivityDrawingBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawView drawView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FixedViewFlipper flipper;

  @NonNull
  public final RelativeLayout loadingBar;

  private ActivityDrawingBinding(@NonNull DrawerLayout rootView, @NonNull DrawView drawView,
      @NonNull DrawerLayout drawerLayout, @NonNull FixedViewFlipper flipper,
      @NonNull RelativeLayout loadingBar) {
    this.rootView = rootView;
    this.drawView = drawView;
    this.drawerLayout = drawerLayout;
    this.flipper = flipper;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that root is the layout's DrawerLayout; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_drawing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.drawView;
      DrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      // The drawer is the root itself, so it is cast rather than searched for among the children,
      // and a root of another type throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.flipper;
      FixedViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      RelativeLayout loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      return new ActivityDrawingBinding((DrawerLayout) rootView, drawView, drawerLayout, flipper,
          loadingBar);
    }
    // Example: with flipper missing, id holds R.id.flipper at the break, so loadingBar is never
    // checked and the message names flipper.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

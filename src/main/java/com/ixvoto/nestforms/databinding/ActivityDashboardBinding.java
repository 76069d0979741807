/*
 * Gives typed access to the views of the activity_dashboard layout, whose root is a
 * RelativeLayout. The inflate overloads hand the inflated root to bind. bind wraps the included
 * action bar in its own binding, takes activityDashboard from the root, and finds the other five
 * views by id in a fixed order. The first id that cannot be found ends the lookup with a
 * NullPointerException that names it, and no binding is returned.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.ixvoto.nestforms.R;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ActionBarDashboardBinding actionBar;

  @NonNull
  public final RelativeLayout activityDashboard;

  @NonNull
  public final ConstraintLayout contentFrame;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout splash;

  @NonNull
  public final ImageView splashLogo;

  private ActivityDashboardBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionBarDashboardBinding actionBar, @NonNull RelativeLayout activityDashboard,
      @NonNull ConstraintLayout contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull ViewPager pager, @NonNull LinearLayout splash, @NonNull ImageView splashLogo) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.activityDashboard = activityDashboard;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.pager = pager;
    this.splash = splash;
    this.splashLogo = splashLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root for bind;
    // attachToParent then adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Built right after its view is found, before the remaining ids are checked.
      ActionBarDashboardBinding binding_actionBar = ActionBarDashboardBinding.bind(actionBar);

      // The root itself is used as activityDashboard instead of being looked up, and the cast
      // fails if the root is not a RelativeLayout.
      RelativeLayout activityDashboard = (RelativeLayout) rootView;

      id = R.id.content_frame;
      ConstraintLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      // Unlike the dashboard container, the drawer here is a descendant of the root and must be
      // found by id.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.splash;
      LinearLayout splash = ViewBindings.findChildViewById(rootView, id);
      if (splash == null) {
        break missingId;
      }

      id = R.id.splashLogo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // Argument order must match the constructor, since several parameters could be swapped
      // without a compile error only where types match; here each type appears once apart from the
      // two RelativeLayouts.
      return new ActivityDashboardBinding((RelativeLayout) rootView, binding_actionBar, activityDashboard,
          contentFrame, drawerLayout, pager, splash, splashLogo);
    }
    // Example: with splash missing, id holds R.id.splash at the break, so splashLogo is never
    // checked and the message names splash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

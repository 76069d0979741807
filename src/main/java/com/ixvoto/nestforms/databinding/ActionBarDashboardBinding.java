/*
 * Binds the views of the dashboard action bar layout to typed fields, so callers reach them
 * without lookups of their own. inflate builds the layout and hands its root to bind, which finds
 * each required child by id in a fixed order and wraps the download and upload status includes in
 * their own binding classes. The first child that is absent ends the search and becomes a
 * NullPointerException naming that id, so a binding that is returned has every field set.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixvoto.nestforms.R;

/**
 * Holds the views of R.layout.action_bar_dashboard.
 */
public final class ActionBarDashboardBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Binding of the included download status layout; its children are reached through this object
   * rather than through fields here.
   */
  @NonNull
  public final DownloadStatusLayoutBinding downloadStatusLayout;

  @NonNull
  public final LinearLayout statusLayouts;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final View tabsSeparator;

  @NonNull
  public final SearchView textFilter;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarMenuPlaceholder;

  /**
   * Binding of the included upload status layout, reached the same way as downloadStatusLayout.
   */
  @NonNull
  public final UploadStatusLayoutBinding uploadStatusLayout;

  private ActionBarDashboardBinding(@NonNull AppBarLayout rootView,
      @NonNull DownloadStatusLayoutBinding downloadStatusLayout,
      @NonNull LinearLayout statusLayouts, @NonNull TabLayout tabs, @NonNull View tabsSeparator,
      @NonNull SearchView textFilter, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull View toolbarMenuPlaceholder, @NonNull UploadStatusLayoutBinding uploadStatusLayout) {
    this.rootView = rootView;
    this.downloadStatusLayout = downloadStatusLayout;
    this.statusLayouts = statusLayouts;
    this.tabs = tabs;
    this.tabsSeparator = tabsSeparator;
    this.textFilter = textFilter;
    this.title = title;
    this.toolbar = toolbar;
    this.toolbarMenuPlaceholder = toolbarMenuPlaceholder;
    this.uploadStatusLayout = uploadStatusLayout;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ActionBarDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true the root is added to parent in
    // the next step, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.action_bar_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be an AppBarLayout holding all nine required children; otherwise the search
   * below or the cast at the end fails.
   */
  @NonNull
  public static ActionBarDashboardBinding bind(@NonNull View rootView) {
    // When the block is left early, id still holds the id that was being looked for, and the error
    // message reports that id.
    int id;
    // A break from this labelled block skips the return and falls through to the error below;
    // getting to the end of the block returns the binding.
    missingId: {
      id = R.id.download_status_layout;
      View downloadStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadStatusLayout == null) {
        break missingId;
      }
      // The included child is passed to its own binding class before the next id is looked up.
      DownloadStatusLayoutBinding binding_downloadStatusLayout = DownloadStatusLayoutBinding.bind(downloadStatusLayout);

      id = R.id.status_layouts;
      LinearLayout statusLayouts = ViewBindings.findChildViewById(rootView, id);
      if (statusLayouts == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_separator;
      View tabsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tabsSeparator == null) {
        break missingId;
      }

      id = R.id.text_filter;
      SearchView textFilter = ViewBindings.findChildViewById(rootView, id);
      if (textFilter == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_menu_placeholder;
      View toolbarMenuPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenuPlaceholder == null) {
        break missingId;
      }

      id = R.id.upload_status_layout;
      View uploadStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatusLayout == null) {
        break missingId;
      }
      UploadStatusLayoutBinding binding_uploadStatusLayout = UploadStatusLayoutBinding.bind(uploadStatusLayout);

      // The root is cast to AppBarLayout here, so a root of another type throws ClassCastException
      // even when all children were found.
      return new ActionBarDashboardBinding((AppBarLayout) rootView, binding_downloadStatusLayout,
          statusLayouts, tabs, tabsSeparator, textFilter, title, toolbar, toolbarMenuPlaceholder,
          binding_uploadStatusLayout);
    }
    // getResourceName turns the numeric id into a name such as package:id/tabs for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

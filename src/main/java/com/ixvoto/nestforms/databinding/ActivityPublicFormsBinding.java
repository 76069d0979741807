/*
 * Binds activity_public_forms: bind finds an included action bar with its own menu-item binding
 * and six child widgets below a FrameLayout root. That root also fills contentFrame. inflate
 * builds the tree and calls bind, and the binding is created only when every lookup succeeds, so
 * callers never see a partly filled instance.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityPublicFormsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The type is ActionBarDefaultMenuitemBinding, unlike the ActionBarDefaultBinding used by the
   * other activity bindings here. Code written against that other type cannot take this field.
   */
  @NonNull
  public final ActionBarDefaultMenuitemBinding actionBar;

  /**
   * This is the same object as rootView: bind casts the root into this field, so rootView and
   * contentFrame are two names for one FrameLayout.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout controllPanel;

  @NonNull
  public final ImageView loadedIcon;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView noActiveFormsFoundText;

  @NonNull
  public final EditText searchEditBox;

  @NonNull
  public final ListView searchList;

  private ActivityPublicFormsBinding(@NonNull FrameLayout rootView,
      @NonNull ActionBarDefaultMenuitemBinding actionBar, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout controllPanel, @NonNull ImageView loadedIcon,
      @NonNull ProgressBar loadingBar, @NonNull TextView noActiveFormsFoundText,
      @NonNull EditText searchEditBox, @NonNull ListView searchList) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.contentFrame = contentFrame;
    this.controllPanel = controllPanel;
    this.loadedIcon = loadedIcon;
    this.loadingBar = loadingBar;
    this.noActiveFormsFoundText = noActiveFormsFoundText;
    this.searchEditBox = searchEditBox;
    this.searchList = searchList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicFormsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_* attributes on the layout's root element are not turned into layout
    // params for the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicFormsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps one path into bind, while parent still
    // supplies layout params. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_public_forms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicFormsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The lookups run in field order after the action bar. For example, if loadedIcon is absent,
    // the break comes there with id set to R.id.loadedIcon, and loadingBar and the rest are never
    // looked up.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarDefaultMenuitemBinding binding_actionBar = ActionBarDefaultMenuitemBinding.bind(actionBar);

      // Taken by cast rather than by lookup, because findChildViewById searches only the views
      // below rootView and would not return the root itself.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.controllPanel;
      LinearLayout controllPanel = ViewBindings.findChildViewById(rootView, id);
      if (controllPanel == null) {
        break missingId;
      }

      id = R.id.loadedIcon;
      ImageView loadedIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadedIcon == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.noActiveFormsFoundText;
      TextView noActiveFormsFoundText = ViewBindings.findChildViewById(rootView, id);
      if (noActiveFormsFoundText == null) {
        break missingId;
      }

      id = R.id.searchEditBox;
      EditText searchEditBox = ViewBindings.findChildViewById(rootView, id);
      if (searchEditBox == null) {
        break missingId;
      }

      id = R.id.searchList;
      ListView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once for contentFrame. A non-FrameLayout
      // root has already thrown ClassCastException at the earlier cast.
      return new ActivityPublicFormsBinding((FrameLayout) rootView, binding_actionBar, contentFrame,
          controllPanel, loadedIcon, loadingBar, noActiveFormsFoundText, searchEditBox, searchList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

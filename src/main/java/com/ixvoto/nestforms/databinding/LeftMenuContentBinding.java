/*
 * Binds the left_menu_content layout to typed fields: a LinearLayout root holding a header, a
 * logo, a profile image, two titles, a ListView and a version text. The inflate overloads create
 * the tree and call bind. bind searches six children by id, takes leftDrawer directly from the
 * root, and builds the binding only after every search succeeds. The first child not found stops
 * bind with a NullPointerException naming its id.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LeftMenuContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgMenuLogo;

  /**
   * Always the same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout leftDrawer;

  @NonNull
  public final RelativeLayout leftDrawerHeader;

  @NonNull
  public final ListView leftDrawerList;

  @NonNull
  public final TextView leftDrawerLoginAsTitle;

  @NonNull
  public final TextView leftDrawerMemberTitle;

  @NonNull
  public final ImageView memberProfileImage;

  @NonNull
  public final TextView versionText2;

  private LeftMenuContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgMenuLogo,
      @NonNull LinearLayout leftDrawer, @NonNull RelativeLayout leftDrawerHeader,
      @NonNull ListView leftDrawerList, @NonNull TextView leftDrawerLoginAsTitle,
      @NonNull TextView leftDrawerMemberTitle, @NonNull ImageView memberProfileImage,
      @NonNull TextView versionText2) {
    this.rootView = rootView;
    this.imgMenuLogo = imgMenuLogo;
    this.leftDrawer = leftDrawer;
    this.leftDrawerHeader = leftDrawerHeader;
    this.leftDrawerList = leftDrawerList;
    this.leftDrawerLoginAsTitle = leftDrawerLoginAsTitle;
    this.leftDrawerMemberTitle = leftDrawerMemberTitle;
    this.memberProfileImage = memberProfileImage;
    this.versionText2 = versionText2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeftMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root to parent only when attachToParent is true, so
   * that case requires a non-null parent.
   */
  @NonNull
  public static LeftMenuContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.left_menu_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeftMenuContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks follow field order. For example, with imgMenuLogo and left_drawer_header found but
    // left_drawer_list absent, id holds R.id.left_drawer_list when the block ends, and the three
    // later views are never searched.
    missingId: {
      id = R.id.imgMenuLogo;
      ImageView imgMenuLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuLogo == null) {
        break missingId;
      }

      // The root itself fills this field, with no lookup or null check, so this step cannot end
      // the block. id keeps its previous value, and the next step assigns it again before any
      // break.
      LinearLayout leftDrawer = (LinearLayout) rootView;

      id = R.id.left_drawer_header;
      RelativeLayout leftDrawerHeader = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerHeader == null) {
        break missingId;
      }

      id = R.id.left_drawer_list;
      ListView leftDrawerList = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerList == null) {
        break missingId;
      }

      id = R.id.left_drawer_login_as_title;
      TextView leftDrawerLoginAsTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerLoginAsTitle == null) {
        break missingId;
      }

      id = R.id.left_drawer_member_title;
      TextView leftDrawerMemberTitle = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerMemberTitle == null) {
        break missingId;
      }

      id = R.id.memberProfileImage;
      ImageView memberProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (memberProfileImage == null) {
        break missingId;
      }

      id = R.id.versionText2;
      TextView versionText2 = ViewBindings.findChildViewById(rootView, id);
      if (versionText2 == null) {
        break missingId;
      }

      // rootView is cast a second time here. For a root that is not a LinearLayout, the earlier
      // cast for leftDrawer already throws a ClassCastException, right after imgMenuLogo is found
      // and before the remaining lookups run.
      return new LeftMenuContentBinding((LinearLayout) rootView, imgMenuLogo, leftDrawer,
          leftDrawerHeader, leftDrawerList, leftDrawerLoginAsTitle, leftDrawerMemberTitle,
          memberProfileImage, versionText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

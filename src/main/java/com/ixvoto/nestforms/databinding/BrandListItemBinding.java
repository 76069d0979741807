/*
 * Binds the brand_list_item layout. inflate builds the view tree, and bind resolves the brand logo
 * image, the brand name text and the checked icon by id, returning an object whose public fields
 * hold them. A missing view stops bind with a NullPointerException naming its id, so a half-filled
 * instance is never returned.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class BrandListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView brandLogoImage;

  @NonNull
  public final TextView brandName;

  @NonNull
  public final ImageView checkedIcon;

  private BrandListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView brandLogoImage, @NonNull TextView brandName,
      @NonNull ImageView checkedIcon) {
    this.rootView = rootView;
    this.brandLogoImage = brandLogoImage;
    this.brandName = brandName;
    this.checkedIcon = checkedIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrandListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrandListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so that bind always receives the inflated root itself. With
    // attach set to true, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.brand_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrandListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.brandLogoImage;
      ImageView brandLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (brandLogoImage == null) {
        break missingId;
      }

      id = R.id.brandName;
      TextView brandName = ViewBindings.findChildViewById(rootView, id);
      if (brandName == null) {
        break missingId;
      }

      id = R.id.checkedIcon;
      ImageView checkedIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkedIcon == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type fails here
      // with a ClassCastException, after all three lookups have passed.
      return new BrandListItemBinding((RelativeLayout) rootView, brandLogoImage, brandName,
          checkedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the ten children of the public_list_item_designed layout, whose root is a
 * RelativeLayout. inflate creates the tree and passes it to bind, which callers may also use on an
 * existing view. bind looks up each child in a fixed order, exits at the first absent one with a
 * NullPointerException naming its ID, and otherwise calls the private constructor. Every field of
 * a returned instance is therefore non-null and final.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class PublicListItemDesignedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView formStatus;

  /**
   * Declared as a LinearLayout, so only container and View methods are available without a cast.
   */
  @NonNull
  public final LinearLayout inUseIcon;

  @NonNull
  public final ImageView infoIcon;

  /**
   * A second LinearLayout under the root, separate from inUseIcon and from rootView.
   */
  @NonNull
  public final LinearLayout itemContent;

  @NonNull
  public final TextView publicDate;

  @NonNull
  public final ImageView publicDateImage;

  @NonNull
  public final TextView publicName;

  @NonNull
  public final TextView publicPoster;

  @NonNull
  public final ImageView publicPosterImage;

  /**
   * Looked up with R.id.response_image, the same ID constant that LiResponseBinding uses. R.id
   * constants are app-wide, so which view is found depends only on the rootView searched.
   */
  @NonNull
  public final ImageView responseImage;

  /**
   * Private, so bind is the only path to an instance, and every field is checked first.
   */
  private PublicListItemDesignedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView formStatus, @NonNull LinearLayout inUseIcon, @NonNull ImageView infoIcon,
      @NonNull LinearLayout itemContent, @NonNull TextView publicDate,
      @NonNull ImageView publicDateImage, @NonNull TextView publicName,
      @NonNull TextView publicPoster, @NonNull ImageView publicPosterImage,
      @NonNull ImageView responseImage) {
    this.rootView = rootView;
    this.formStatus = formStatus;
    this.inUseIcon = inUseIcon;
    this.infoIcon = infoIcon;
    this.itemContent = itemContent;
    this.publicDate = publicDate;
    this.publicDateImage = publicDateImage;
    this.publicName = publicName;
    this.publicPoster = publicPoster;
    this.publicPosterImage = publicPosterImage;
    this.responseImage = responseImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static PublicListItemDesignedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PublicListItemDesignedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The manual addView below runs only for a true attachToParent
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.public_list_item_designed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublicListItemDesignedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    // Each failed lookup breaks out of this block, so the constructor runs only when all ten views
    // exist.
    missingId: {
      id = R.id.formStatus;
      TextView formStatus = ViewBindings.findChildViewById(rootView, id);
      if (formStatus == null) {
        break missingId;
      }

      id = R.id.inUseIcon;
      LinearLayout inUseIcon = ViewBindings.findChildViewById(rootView, id);
      if (inUseIcon == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.itemContent;
      LinearLayout itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.publicDate;
      TextView publicDate = ViewBindings.findChildViewById(rootView, id);
      if (publicDate == null) {
        break missingId;
      }

      id = R.id.publicDateImage;
      ImageView publicDateImage = ViewBindings.findChildViewById(rootView, id);
      if (publicDateImage == null) {
        break missingId;
      }

      id = R.id.publicName;
      TextView publicName = ViewBindings.findChildViewById(rootView, id);
      if (publicName == null) {
        break missingId;
      }

      id = R.id.publicPoster;
      TextView publicPoster = ViewBindings.findChildViewById(rootView, id);
      if (publicPoster == null) {
        break missingId;
      }

      id = R.id.publicPosterImage;
      ImageView publicPosterImage = ViewBindings.findChildViewById(rootView, id);
      if (publicPosterImage == null) {
        break missingId;
      }

      id = R.id.response_image;
      ImageView responseImage = ViewBindings.findChildViewById(rootView, id);
      if (responseImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a RelativeLayout.
      return new PublicListItemDesignedBinding((RelativeLayout) rootView, formStatus, inUseIcon,
          infoIcon, itemContent, publicDate, publicDateImage, publicName, publicPoster,
          publicPosterImage, responseImage);
    }
    // For example, a layout lacking only publicName passes the first six checks, and the message
    // names publicName; publicPoster, publicPosterImage and response_image are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

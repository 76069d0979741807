/*
 * Binds the ten child views of the list_group_header layout under a ConstraintLayout root. Both
 * inflate methods end in bind, and bind also works on a view inflated by someone else. bind
 * resolves each child in a fixed order and constructs the object only when all ten exist;
 * otherwise it throws and names the first missing ID. The fields are final and public, so callers
 * read them directly after one bind call.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ListGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brandImage;

  /**
   * A ConstraintLayout Group, so setting its visibility also applies to every view it references.
   */
  @NonNull
  public final Group dispatchGroup;

  @NonNull
  public final TextView firstLabel;

  /**
   * Another Group, separate from dispatchGroup, so the two sets of referenced views can be shown
   * or hidden independently.
   */
  @NonNull
  public final Group labelGroup;

  @NonNull
  public final ImageView memberImage;

  @NonNull
  public final TextView secondLabel;

  /**
   * An ImageButton, so it can take click listeners like any clickable view.
   */
  @NonNull
  public final ImageButton showOnMap;

  @NonNull
  public final TextView singleLabel;

  /**
   * Typed as a plain View, as is topBorder, so only View methods are available without a cast.
   */
  @NonNull
  public final View startBorder;

  @NonNull
  public final View topBorder;

  /**
   * Private, so instances come only from bind, after all ten lookups have succeeded.
   */
  private ListGroupHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brandImage, @NonNull Group dispatchGroup, @NonNull TextView firstLabel,
      @NonNull Group labelGroup, @NonNull ImageView memberImage, @NonNull TextView secondLabel,
      @NonNull ImageButton showOnMap, @NonNull TextView singleLabel, @NonNull View startBorder,
      @NonNull View topBorder) {
    this.rootView = rootView;
    this.brandImage = brandImage;
    this.dispatchGroup = dispatchGroup;
    this.firstLabel = firstLabel;
    this.labelGroup = labelGroup;
    this.memberImage = memberImage;
    this.secondLabel = secondLabel;
    this.showOnMap = showOnMap;
    this.singleLabel = singleLabel;
    this.startBorder = startBorder;
    this.topBorder = topBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the manual addView below. A true attachToParent needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListGroupHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    // Any lookup that returns null breaks out here, skipping the remaining lookups and the
    // constructor.
    missingId: {
      id = R.id.brand_image;
      ImageView brandImage = ViewBindings.findChildViewById(rootView, id);
      if (brandImage == null) {
        break missingId;
      }

      id = R.id.dispatch_group;
      Group dispatchGroup = ViewBindings.findChildViewById(rootView, id);
      if (dispatchGroup == null) {
        break missingId;
      }

      id = R.id.first_label;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.label_group;
      Group labelGroup = ViewBindings.findChildViewById(rootView, id);
      if (labelGroup == null) {
        break missingId;
      }

      id = R.id.member_image;
      ImageView memberImage = ViewBindings.findChildViewById(rootView, id);
      if (memberImage == null) {
        break missingId;
      }

      id = R.id.second_label;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.show_on_map;
      ImageButton showOnMap = ViewBindings.findChildViewById(rootView, id);
      if (showOnMap == null) {
        break missingId;
      }

      id = R.id.single_label;
      TextView singleLabel = ViewBindings.findChildViewById(rootView, id);
      if (singleLabel == null) {
        break missingId;
      }

      id = R.id.start_border;
      View startBorder = ViewBindings.findChildViewById(rootView, id);
      if (startBorder == null) {
        break missingId;
      }

      id = R.id.top_border;
      View topBorder = ViewBindings.findChildViewById(rootView, id);
      if (topBorder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a ConstraintLayout.
      return new ListGroupHeaderBinding((ConstraintLayout) rootView, brandImage, dispatchGroup,
          firstLabel, labelGroup, memberImage, secondLabel, showOnMap, singleLabel, startBorder,
          topBorder);
    }
    // top_border is checked last, so it is reported only when all nine earlier views exist. If
    // brand_image is missing, nothing else is looked up, and the message names brand_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

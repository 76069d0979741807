/*
 * Binds the request-notifications layout to typed, non-null view references. Either inflate
 * overload builds the view tree from R.layout.activity_request_notifications and hands its root to
 * bind, which looks up six descendant views by ID and passes them, with the ConstraintLayout root,
 * to the private constructor. Because bind throws as soon as one lookup fails, every returned
 * instance has all of its fields set. The fields are final, so an instance stays tied to the
 * single tree it was built from, and a newly inflated tree needs a new binding.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityRequestNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView notificationBody;

  @NonNull
  public final TextView notificationsTitle;

  @NonNull
  public final Button screenNotificationButtonNo;

  @NonNull
  public final Button screenNotificationButtonYes;

  /**
   * Private, so bind is the only way to build an instance, and bind reaches this call only after
   * all six lookups have returned non-null views.
   */
  private ActivityRequestNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buttonContainer, @NonNull ImageView imageView2,
      @NonNull TextView notificationBody, @NonNull TextView notificationsTitle,
      @NonNull Button screenNotificationButtonNo, @NonNull Button screenNotificationButtonYes) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.imageView2 = imageView2;
    this.notificationBody = notificationBody;
    this.notificationsTitle = notificationsTitle;
    this.screenNotificationButtonNo = screenNotificationButtonNo;
    this.screenNotificationButtonYes = screenNotificationButtonYes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout parameters from any parent and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned View is the layout's own root in
    // both cases; a non-null parent still supplies the layout parameters the root is inflated
    // with.
    View root = inflater.inflate(R.layout.activity_request_notifications, parent, false);
    if (attachToParent) {
      // Precondition: when attachToParent is true the parent must be non-null, or this call throws
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestNotificationsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of the labelled block with id still holding the ID that
    // failed, and only a full success returns from inside it. For example, if button_container is
    // found but imageView2 is not, id is R.id.imageView2 at the break, and the code after the
    // block reports that name.
    missingId: {
      id = R.id.button_container;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.notification_body;
      TextView notificationBody = ViewBindings.findChildViewById(rootView, id);
      if (notificationBody == null) {
        break missingId;
      }

      id = R.id.notifications_title;
      TextView notificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationsTitle == null) {
        break missingId;
      }

      id = R.id.screen_notification_button_no;
      Button screenNotificationButtonNo = ViewBindings.findChildViewById(rootView, id);
      if (screenNotificationButtonNo == null) {
        break missingId;
      }

      id = R.id.screen_notification_button_yes;
      Button screenNotificationButtonYes = ViewBindings.findChildViewById(rootView, id);
      if (screenNotificationButtonYes == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException after
      // all lookups have passed.
      return new ActivityRequestNotificationsBinding((ConstraintLayout) rootView, buttonContainer,
          imageView2, notificationBody, notificationsTitle, screenNotificationButtonNo,
          screenNotificationButtonYes);
    }
    // Turns the failing numeric ID into its resource name, in the package:type/entry form, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

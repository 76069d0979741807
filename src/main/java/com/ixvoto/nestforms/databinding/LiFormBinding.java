/*
 * Binds the form list row: a ConstraintLayout root with twenty-two required children, made up of
 * TextViews, ImageViews, FrameLayouts, plain Views, ConstraintLayout Groups and a Guideline.
 * inflate creates the row and passes its root to bind, and bind can also wrap a row that already
 * exists. bind searches for every id in the order the fields are declared and constructs the
 * binding only after all are found, so each public field is non-null and a row with any id missing
 * is rejected with one exception naming it.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LiFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * animateGroup and statusLayout are FrameLayouts, so callers can add or replace child views
   * inside them at run time.
   */
  @NonNull
  public final FrameLayout animateGroup;

  @NonNull
  public final TextView dispatchDateText;

  /**
   * A ConstraintLayout Group holds no content itself; setting its visibility is passed on to every
   * view it references, so changing this field can show or hide several siblings at once.
   */
  @NonNull
  public final Group dispatchDatetimeGroup;

  @NonNull
  public final ImageView dispatchDatetimeIcon;

  @NonNull
  public final ImageView dispatchSublineIcon;

  @NonNull
  public final TextView dispatchSublineText;

  /**
   * Like the other Group fields, this one is found by id as a child and acts on the views it
   * references, not on a region of its own.
   */
  @NonNull
  public final Group dispatchSublineTextGroup;

  @NonNull
  public final TextView dispatchTag;

  /**
   * dispatchTimeSeparator and startBorder are plain Views, so only View methods such as visibility
   * or background apply to them.
   */
  @NonNull
  public final View dispatchTimeSeparator;

  @NonNull
  public final TextView dispatchTimeText;

  @NonNull
  public final ImageView eventTypeImage;

  /**
   * Changing this Group's visibility overrides the visibility set directly on the views it
   * references, so code that shows one of them alone must take this into account.
   */
  @NonNull
  public final Group eventUpdateGroup;

  @NonNull
  public final ImageView eventUpdateIcon;

  @NonNull
  public final TextView formName;

  @NonNull
  public final TextView lastUpdate;

  @NonNull
  public final ImageView newImage;

  @NonNull
  public final TextView responsesCount;

  /**
   * responsesCountGroup is a Group, separate from the responsesCount TextView, so visibility is
   * usually changed here while the text is set on the TextView.
   */
  @NonNull
  public final Group responsesCountGroup;

  @NonNull
  public final ImageView responsesIcon;

  @NonNull
  public final View startBorder;

  /**
   * A Guideline draws nothing; it only places the views constrained to it, so moving it shifts
   * those views too.
   */
  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final FrameLayout statusLayout;

  /**
   * Parameters come in the same order as bind searches for the ids, matching the field
   * declarations.
   */
  private LiFormBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout animateGroup,
      @NonNull TextView dispatchDateText, @NonNull Group dispatchDatetimeGroup,
      @NonNull ImageView dispatchDatetimeIcon, @NonNull ImageView dispatchSublineIcon,
      @NonNull TextView dispatchSublineText, @NonNull Group dispatchSublineTextGroup,
      @NonNull TextView dispatchTag, @NonNull View dispatchTimeSeparator,
      @NonNull TextView dispatchTimeText, @NonNull ImageView eventTypeImage,
      @NonNull Group eventUpdateGroup, @NonNull ImageView eventUpdateIcon,
      @NonNull TextView formName, @NonNull TextView lastUpdate, @NonNull ImageView newImage,
      @NonNull TextView responsesCount, @NonNull Group responsesCountGroup,
      @NonNull ImageView responsesIcon, @NonNull View startBorder, @NonNull Guideline startGuideline,
      @NonNull FrameLayout statusLayout) {
    this.rootView = rootView;
    this.animateGroup = animateGroup;
    this.dispatchDateText = dispatchDateText;
    this.dispatchDatetimeGroup = dispatchDatetimeGroup;
    this.dispatchDatetimeIcon = dispatchDatetimeIcon;
    this.dispatchSublineIcon = dispatchSublineIcon;
    this.dispatchSublineText = dispatchSublineText;
    this.dispatchSublineTextGroup = dispatchSublineTextGroup;
    this.dispatchTag = dispatchTag;
    this.dispatchTimeSeparator = dispatchTimeSeparator;
    this.dispatchTimeText = dispatchTimeText;
    this.eventTypeImage = eventTypeImage;
    this.eventUpdateGroup = eventUpdateGroup;
    this.eventUpdateIcon = eventUpdateIcon;
    this.formName = formName;
    this.lastUpdate = lastUpdate;
    this.newImage = newImage;
    this.responsesCount = responsesCount;
    this.responsesCountGroup = responsesCountGroup;
    this.responsesIcon = responsesIcon;
    this.startBorder = startBorder;
    this.startGuideline = startGuideline;
    this.statusLayout = statusLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, giving a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the row root, not the parent; the parent, if given, only supplies
    // layout params for that root.
    View root = inflater.inflate(R.layout.li_form, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the twenty-two checks sets id before its lookup, so the first failure leaves that id
    // for the error path below. For example, if form_name is the only missing id, the first
    // thirteen checks pass, the fourteenth breaks, and the message names form_name; the ids after
    // it are never searched.
    missingId: {
      id = R.id.animate_group;
      FrameLayout animateGroup = ViewBindings.findChildViewById(rootView, id);
      if (animateGroup == null) {
        break missingId;
      }

      id = R.id.dispatch_date_text;
      TextView dispatchDateText = ViewBindings.findChildViewById(rootView, id);
      if (dispatchDateText == null) {
        break missingId;
      }

      id = R.id.dispatch_datetime_group;
      // A Group is a View inside the ConstraintLayout, so the same child lookup finds it as any
      // other widget.
      Group dispatchDatetimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (dispatchDatetimeGroup == null) {
        break missingId;
      }

      id = R.id.dispatch_datetime_icon;
      ImageView dispatchDatetimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (dispatchDatetimeIcon == null) {
        break missingId;
      }

      id = R.id.dispatch_subline_icon;
      ImageView dispatchSublineIcon = ViewBindings.findChildViewById(rootView, id);
      if (dispatchSublineIcon == null) {
        break missingId;
      }

      id = R.id.dispatch_subline_text;
      TextView dispatchSublineText = ViewBindings.findChildViewById(rootView, id);
      if (dispatchSublineText == null) {
        break missingId;
      }

      id = R.id.dispatch_subline_text_group;
      Group dispatchSublineTextGroup = ViewBindings.findChildViewById(rootView, id);
      if (dispatchSublineTextGroup == null) {
        break missingId;
      }

      id = R.id.dispatch_tag;
      TextView dispatchTag = ViewBindings.findChildViewById(rootView, id);
      if (dispatchTag == null) {
        break missingId;
      }

      id = R.id.dispatch_time_separator;
      View dispatchTimeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (dispatchTimeSeparator == null) {
        break missingId;
      }

      id = R.id.dispatch_time_text;
      TextView dispatchTimeText = ViewBindings.findChildViewById(rootView, id);
      if (dispatchTimeText == null) {
        break missingId;
      }

      id = R.id.event_type_image;
      ImageView eventTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeImage == null) {
        break missingId;
      }

      id = R.id.event_update_group;
      Group eventUpdateGroup = ViewBindings.findChildViewById(rootView, id);
      if (eventUpdateGroup == null) {
        break missingId;
      }

      id = R.id.event_update_icon;
      ImageView eventUpdateIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventUpdateIcon == null) {
        break missingId;
      }

      id = R.id.form_name;
      TextView formName = ViewBindings.findChildViewById(rootView, id);
      if (formName == null) {
        break missingId;
      }

      id = R.id.last_update;
      TextView lastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdate == null) {
        break missingId;
      }

      id = R.id.new_image;
      ImageView newImage = ViewBindings.findChildViewById(rootView, id);
      if (newImage == null) {
        break missingId;
      }

      id = R.id.responses_count;
      TextView responsesCount = ViewBindings.findChildViewById(rootView, id);
      if (responsesCount == null) {
        break missingId;
      }

      id = R.id.responses_count_group;
      Group responsesCountGroup = ViewBindings.findChildViewById(rootView, id);
      if (responsesCountGroup == null) {
        break missingId;
      }

      id = R.id.responses_icon;
      ImageView responsesIcon = ViewBindings.findChildViewById(rootView, id);
      if (responsesIcon == null) {
        break missingId;
      }

      id = R.id.start_border;
      View startBorder = ViewBindings.findChildViewById(rootView, id);
      if (startBorder == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      // The Guideline is also a child View with an id, so it is found and required like the
      // visible widgets.
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.status_layout;
      FrameLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise, even after all twenty-two lookups have succeeded.
      return new LiFormBinding((ConstraintLayout) rootView, animateGroup, dispatchDateText,
          dispatchDatetimeGroup, dispatchDatetimeIcon, dispatchSublineIcon, dispatchSublineText,
          dispatchSublineTextGroup, dispatchTag, dispatchTimeSeparator, dispatchTimeText,
          eventTypeImage, eventUpdateGroup, eventUpdateIcon, formName, lastUpdate, newImage,
          responsesCount, responsesCountGroup, responsesIcon, startBorder, startGuideline,
          statusLayout);
    }
    // getResourceName turns the failing numeric id into its "package:id/name" form so that the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_debug layout, whose root is a LinearLayout: an
 * included action bar plus buttons, a text field, a spinner, switches and text views. The inflate
 * overloads pass the inflated root to bind. bind looks up nineteen views one by one in field order
 * and wraps the action bar in its own binding. Only when every lookup succeeds does it call the
 * constructor, which stores the views in public final fields. The first missing id ends the lookup
 * with a NullPointerException that names that resource, so no partly filled binding is ever
 * returned.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarDefaultBinding actionBar;

  @NonNull
  public final Button btnLoginAs;

  @NonNull
  public final Button crashBtn;

  @NonNull
  public final Button customApiBtn;

  @NonNull
  public final EditText customApiEdit;

  @NonNull
  public final Spinner customApiSpinner;

  @NonNull
  public final TextView debugLastLocPosition;

  @NonNull
  public final TextView debugLocAcc;

  @NonNull
  public final TextView debugLocAlt;

  @NonNull
  public final LinearLayout debugLocDetail;

  @NonNull
  public final TextView debugLocProvider;

  @NonNull
  public final TextView debugLocTime;

  @NonNull
  public final SwitchCompat debugModeSwitch;

  @NonNull
  public final Button deleteOldDataBtn;

  @NonNull
  public final Button deleteUnfinishedDataBtn;

  @NonNull
  public final SwitchCompat dispatchHiddenSwitch;

  @NonNull
  public final Button exceptionBtn;

  @NonNull
  public final TextView networkConnection;

  @NonNull
  public final Button submitDBBtn;

  /**
   * Arguments are positional and many share a type, with seven Buttons and six TextViews, so the
   * call in bind must keep exactly this order; a swap between two of the same type would compile
   * and wire the wrong view to a field.
   */
  private ActivityDebugBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull Button btnLoginAs, @NonNull Button crashBtn,
      @NonNull Button customApiBtn, @NonNull EditText customApiEdit,
      @NonNull Spinner customApiSpinner, @NonNull TextView debugLastLocPosition,
      @NonNull TextView debugLocAcc, @NonNull TextView debugLocAlt,
      @NonNull LinearLayout debugLocDetail, @NonNull TextView debugLocProvider,
      @NonNull TextView debugLocTime, @NonNull SwitchCompat debugModeSwitch,
      @NonNull Button deleteOldDataBtn, @NonNull Button deleteUnfinishedDataBtn,
      @NonNull SwitchCompat dispatchHiddenSwitch, @NonNull Button exceptionBtn,
      @NonNull TextView networkConnection, @NonNull Button submitDBBtn) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnLoginAs = btnLoginAs;
    this.crashBtn = crashBtn;
    this.customApiBtn = customApiBtn;
    this.customApiEdit = customApiEdit;
    this.customApiSpinner = customApiSpinner;
    this.debugLastLocPosition = debugLastLocPosition;
    this.debugLocAcc = debugLocAcc;
    this.debugLocAlt = debugLocAlt;
    this.debugLocDetail = debugLocDetail;
    this.debugLocProvider = debugLocProvider;
    this.debugLocTime = debugLocTime;
    this.debugModeSwitch = debugModeSwitch;
    this.deleteOldDataBtn = deleteOldDataBtn;
    this.deleteUnfinishedDataBtn = deleteUnfinishedDataBtn;
    this.dispatchHiddenSwitch = dispatchHiddenSwitch;
    this.exceptionBtn = exceptionBtn;
    this.networkConnection = networkConnection;
    this.submitDBBtn = submitDBBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so root is the layout's LinearLayout rather than the parent, as
    // bind's cast requires. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_bar;
      // Each lookup searches the views below rootView, so views nested in inner containers are
      // still found directly by id.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested binding is built before any other id is checked, so a failure inside it
      // surfaces before a missing button would.
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      id = R.id.btnLoginAs;
      Button btnLoginAs = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginAs == null) {
        break missingId;
      }

      id = R.id.crashBtn;
      Button crashBtn = ViewBindings.findChildViewById(rootView, id);
      if (crashBtn == null) {
        break missingId;
      }

      id = R.id.customApiBtn;
      Button customApiBtn = ViewBindings.findChildViewById(rootView, id);
      if (customApiBtn == null) {
        break missingId;
      }

      id = R.id.customApiEdit;
      EditText customApiEdit = ViewBindings.findChildViewById(rootView, id);
      if (customApiEdit == null) {
        break missingId;
      }

      id = R.id.customApiSpinner;
      Spinner customApiSpinner = ViewBindings.findChildViewById(rootView, id);
      if (customApiSpinner == null) {
        break missingId;
      }

      id = R.id.debugLastLocPosition;
      TextView debugLastLocPosition = ViewBindings.findChildViewById(rootView, id);
      if (debugLastLocPosition == null) {
        break missingId;
      }

      id = R.id.debugLocAcc;
      TextView debugLocAcc = ViewBindings.findChildViewById(rootView, id);
      if (debugLocAcc == null) {
        break missingId;
      }

      id = R.id.debugLocAlt;
      TextView debugLocAlt = ViewBindings.findChildViewById(rootView, id);
      if (debugLocAlt == null) {
        break missingId;
      }

      id = R.id.debugLocDetail;
      LinearLayout debugLocDetail = ViewBindings.findChildViewById(rootView, id);
      if (debugLocDetail == null) {
        break missingId;
      }

      id = R.id.debugLocProvider;
      TextView debugLocProvider = ViewBindings.findChildViewById(rootView, id);
      if (debugLocProvider == null) {
        break missingId;
      }

      id = R.id.debugLocTime;
      TextView debugLocTime = ViewBindings.findChildViewById(rootView, id);
      if (debugLocTime == null) {
        break missingId;
      }

      // Both SwitchCompat views are required like the rest; a layout without either one makes bind
      // throw.
      id = R.id.debugModeSwitch;
      SwitchCompat debugModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (debugModeSwitch == null) {
        break missingId;
      }

      id = R.id.deleteOldDataBtn;
      Button deleteOldDataBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteOldDataBtn == null) {
        break missingId;
      }

      id = R.id.deleteUnfinishedDataBtn;
      Button deleteUnfinishedDataBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteUnfinishedDataBtn == null) {
        break missingId;
      }

      id = R.id.dispatch_hidden_switch;
      SwitchCompat dispatchHiddenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dispatchHiddenSwitch == null) {
        break missingId;
      }

      id = R.id.exceptionBtn;
      Button exceptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (exceptionBtn == null) {
        break missingId;
      }

      id = R.id.networkConnection;
      TextView networkConnection = ViewBindings.findChildViewById(rootView, id);
      if (networkConnection == null) {
        break missingId;
      }

      id = R.id.submitDBBtn;
      Button submitDBBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitDBBtn == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException rather than the missing-view exception.
      return new ActivityDebugBinding((LinearLayout) rootView, binding_actionBar, btnLoginAs,
          crashBtn, customApiBtn, customApiEdit, customApiSpinner, debugLastLocPosition, debugLocAcc,
          debugLocAlt, debugLocDetail, debugLocProvider, debugLocTime, debugModeSwitch,
          deleteOldDataBtn, deleteUnfinishedDataBtn, dispatchHiddenSwitch, exceptionBtn,
          networkConnection, submitDBBtn);
    }
    // Example: if deleteOldDataBtn is missing, id holds R.id.deleteOldDataBtn when the block is
    // left, the six later ids are never looked up, and the message names only that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

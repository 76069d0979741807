/*
 * Binds the response-files detail layout, a LinearLayout root holding an included action bar and a
 * RecyclerView. The inflate overloads build the tree and pass its root to bind, which finds both
 * children by ID. The action bar view is wrapped in its own ActionBarDefaultBinding rather than
 * stored as a raw View. If either lookup fails, bind throws instead of returning a partial
 * binding.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityResponseFilesDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding, so the action bar's own child views are reached through this field and
   * not through this class.
   */
  @NonNull
  public final ActionBarDefaultBinding actionBar;

  @NonNull
  public final RecyclerView fileList;

  private ActivityResponseFilesDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull RecyclerView fileList) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.fileList = fileList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResponseFilesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResponseFilesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, because attaching is done separately below,
    // so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_response_files_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResponseFilesDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups run in order and stop at the first null; id then names the view that was not found.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Built only after the action_bar view is known to be non-null, and before fileList is
      // looked up.
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      id = R.id.fileList;
      RecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a LinearLayout.
      return new ActivityResponseFilesDetailBinding((LinearLayout) rootView, binding_actionBar,
          fileList);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

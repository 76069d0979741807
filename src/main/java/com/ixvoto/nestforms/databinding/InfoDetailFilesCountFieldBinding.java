/*
 * Binds the info_detail_files_count_field layout, a LinearLayout root with a name text and four
 * txtFiles texts, to typed fields. The inflate overloads create the view tree and pass it to bind.
 * bind checks the five children in field order and builds the binding in one constructor call only
 * when all are present; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class InfoDetailFilesCountFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView txtFilesAll;

  @NonNull
  public final TextView txtFilesError;

  @NonNull
  public final TextView txtFilesNotUploaded;

  @NonNull
  public final TextView txtFilesSuccess;

  private InfoDetailFilesCountFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull TextView txtFilesAll, @NonNull TextView txtFilesError,
      @NonNull TextView txtFilesNotUploaded, @NonNull TextView txtFilesSuccess) {
    this.rootView = rootView;
    this.name = name;
    this.txtFilesAll = txtFilesAll;
    this.txtFilesError = txtFilesError;
    this.txtFilesNotUploaded = txtFilesNotUploaded;
    this.txtFilesSuccess = txtFilesSuccess;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDetailFilesCountFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and added to parent only when attachToParent is true. That
   * case needs a non-null parent, and the binding wraps the inflated root either way.
   */
  @NonNull
  public static InfoDetailFilesCountFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.info_detail_files_count_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoDetailFilesCountFieldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With name and txtFilesAll found but txtFilesError absent, the block is left with id set to
    // R.id.txtFilesError, so txtFilesNotUploaded and txtFilesSuccess are never searched.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.txtFilesAll;
      TextView txtFilesAll = ViewBindings.findChildViewById(rootView, id);
      if (txtFilesAll == null) {
        break missingId;
      }

      id = R.id.txtFilesError;
      TextView txtFilesError = ViewBindings.findChildViewById(rootView, id);
      if (txtFilesError == null) {
        break missingId;
      }

      id = R.id.txtFilesNotUploaded;
      TextView txtFilesNotUploaded = ViewBindings.findChildViewById(rootView, id);
      if (txtFilesNotUploaded == null) {
        break missingId;
      }

      id = R.id.txtFilesSuccess;
      TextView txtFilesSuccess = ViewBindings.findChildViewById(rootView, id);
      if (txtFilesSuccess == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Any other root type throws a ClassCastException
      // after all five lookups succeed.
      return new InfoDetailFilesCountFieldBinding((LinearLayout) rootView, name, txtFilesAll,
          txtFilesError, txtFilesNotUploaded, txtFilesSuccess);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

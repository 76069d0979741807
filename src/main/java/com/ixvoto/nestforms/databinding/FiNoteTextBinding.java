/*
 * Binds the fi_note_text layout, a FrameLayout root holding a WebView and a TextView. The inflate
 * overloads delegate to bind. bind exposes the root both as rootView and fiNoteTextRoot, resolves
 * the two children, and throws naming the first absent one.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiNoteTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fiNoteTextRoot;

  @NonNull
  public final WebView noteHtml;

  @NonNull
  public final TextView noteText;

  private FiNoteTextBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fiNoteTextRoot,
      @NonNull WebView noteHtml, @NonNull TextView noteText) {
    this.rootView = rootView;
    this.fiNoteTextRoot = fiNoteTextRoot;
    this.noteHtml = noteHtml;
    this.noteText = noteText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiNoteTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiNoteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_note_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiNoteTextBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's resource ID.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException even when both children exist. The root is cast rather than searched
      // for because findChildViewById looks only beneath it.
      FrameLayout fiNoteTextRoot = (FrameLayout) rootView;

      id = R.id.noteHtml;
      WebView noteHtml = ViewBindings.findChildViewById(rootView, id);
      if (noteHtml == null) {
        break missingId;
      }

      id = R.id.noteText;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // fiNoteTextRoot and the getRoot value are the same FrameLayout instance.
      return new FiNoteTextBinding((FrameLayout) rootView, fiNoteTextRoot, noteHtml, noteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one article list row: a RelativeLayout root with a name TextView. The inflate overloads
 * build the row and pass its root to bind, which finds the TextView by ID. A missing TextView
 * makes bind throw rather than return a binding with a null field.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ArticleListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Guaranteed non-null, since bind throws before construction if the lookup fails.
   */
  @NonNull
  public final TextView articleName;

  private ArticleListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView articleName) {
    this.rootView = rootView;
    this.articleName = articleName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here; attaching happens separately below.
    View root = inflater.inflate(R.layout.article_list_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The labelled block is left early only on a failed lookup, keeping the failing ID in id.
    missingId: {
      id = R.id.articleName;
      TextView articleName = ViewBindings.findChildViewById(rootView, id);
      if (articleName == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException.
      return new ArticleListItemBinding((RelativeLayout) rootView, articleName);
    }
    // Converts the missing ID to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

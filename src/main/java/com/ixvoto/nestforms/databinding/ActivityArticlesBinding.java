/*
 * Holds typed references to the views of the activity_articles layout, which it gets either by
 * inflating that layout or by wrapping a tree that is already inflated. Both inflate overloads end
 * in bind. bind looks up each required child by id and throws if one is absent, so any binding it
 * returns has every field set. The root is a FrameLayout that is also exposed as contentFrame.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityArticlesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView articlesList;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RelativeLayout moreFooter;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView youRecruit;

  private ActivityArticlesBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView articlesList, @NonNull FrameLayout contentFrame,
      @NonNull RelativeLayout moreFooter, @NonNull TextView versionText,
      @NonNull TextView youRecruit) {
    this.rootView = rootView;
    this.articlesList = articlesList;
    // contentFrame is the same object as rootView, so a change made through either field affects
    // one and the same view.
    this.contentFrame = contentFrame;
    this.moreFooter = moreFooter;
    this.versionText = versionText;
    this.youRecruit = youRecruit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the layout's root are not turned into layout
    // params, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from it
    // without attaching. Attaching happens on the next line only when asked, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.activity_articles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticlesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup. When a lookup fails and leaves the labeled block, id still
    // holds the first missing id for the message below.
    missingId: {
      id = R.id.articlesList;
      RecyclerView articlesList = ViewBindings.findChildViewById(rootView, id);
      if (articlesList == null) {
        break missingId;
      }

      // The root fills contentFrame, not a child lookup. A root that is not a FrameLayout throws
      // ClassCastException here, but only once articlesList has been found.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.moreFooter;
      RelativeLayout moreFooter = ViewBindings.findChildViewById(rootView, id);
      if (moreFooter == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.youRecruit;
      TextView youRecruit = ViewBindings.findChildViewById(rootView, id);
      if (youRecruit == null) {
        break missingId;
      }

      return new ActivityArticlesBinding((FrameLayout) rootView, articlesList, contentFrame,
          moreFooter, versionText, youRecruit);
    }
    // Gives, for example, "Missing required view with ID: com.ixvoto.nestforms:id/moreFooter".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the audio item layout's views: a RelativeLayout root, a label, a play
 * button container and a progress bar. Both inflate methods build the layout and pass it to bind.
 * Bind can also take a view inflated elsewhere; it finds each child by id and either returns a
 * binding with every field set or throws naming the first id it could not find.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiAudioItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView audioItemLabel;

  @NonNull
  public final LinearLayout playButtonLay;

  @NonNull
  public final ProgressBar playProgress;

  /**
   * Private, so a binding comes only from bind, after each child reference has been checked for
   * null.
   */
  private FiAudioItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView audioItemLabel,
      @NonNull LinearLayout playButtonLay, @NonNull ProgressBar playProgress) {
    this.rootView = rootView;
    this.audioItemLabel = audioItemLabel;
    this.playButtonLay = playButtonLay;
    this.playProgress = playProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiAudioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand afterwards, while still passing the parent so its
    // layout parameters apply to the root. With attachToParent true, a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.fi_audio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiAudioItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.audioItemLabel;
      TextView audioItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (audioItemLabel == null) {
        break missingId;
      }

      id = R.id.playButtonLay;
      LinearLayout playButtonLay = ViewBindings.findChildViewById(rootView, id);
      if (playButtonLay == null) {
        break missingId;
      }

      id = R.id.playProgress;
      ProgressBar playProgress = ViewBindings.findChildViewById(rootView, id);
      if (playProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FiAudioItemBinding((RelativeLayout) rootView, audioItemLabel, playButtonLay,
          playProgress);
    }
    // Reached only through a break, so id names the missing view: if the label and button
    // container are found but not the progress bar, id still holds R.id.playProgress here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

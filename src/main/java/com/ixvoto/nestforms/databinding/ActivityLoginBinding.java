/*
 * Binds activity_login: unlike the other activity bindings here, it has no included action bar.
 * Instead it binds thirteen plain widgets found below a RelativeLayout root. inflate builds the
 * tree and calls bind, which looks up all thirteen IDs in a fixed order and constructs the binding
 * only when each one is found. Every field is public, final and set once, so showing or hiding the
 * splash, loading and form parts is done through these references by whoever holds the binding.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Required like every other field: a layout variant without this ID makes bind throw before any
   * binding exists.
   */
  @NonNull
  public final ImageButton btnDebugAPI;

  @NonNull
  public final Button guestButton;

  @NonNull
  public final ImageView infoGraphics;

  /**
   * loadingBox and splash are held only as LinearLayout containers. Views inside them that have no
   * field of their own must be found through these containers.
   */
  @NonNull
  public final LinearLayout loadingBox;

  @NonNull
  public final Button loginButton;

  /**
   * This class sets no properties on any view, so input behaviour such as masking for passwordEdit
   * comes from the layout alone.
   */
  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final LinearLayout splash;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final ImageView titleImage;

  @NonNull
  public final TextView txtForgottenPasswordText;

  @NonNull
  public final EditText usernameEdit;

  @NonNull
  public final ImageView youTube;

  /**
   * The parameters follow the field order. Several share a type: four ImageView, three Button, two
   * EditText and two LinearLayout. Swapping two arguments of the same type would still compile but
   * would bind fields to the wrong widgets.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnDebugAPI, @NonNull Button guestButton,
      @NonNull ImageView infoGraphics, @NonNull LinearLayout loadingBox,
      @NonNull Button loginButton, @NonNull EditText passwordEdit,
      @NonNull Button registerButton, @NonNull LinearLayout splash,
      @NonNull ImageView splashLogo, @NonNull ImageView titleImage,
      @NonNull TextView txtForgottenPasswordText, @NonNull EditText usernameEdit,
      @NonNull ImageView youTube) {
    this.rootView = rootView;
    this.btnDebugAPI = btnDebugAPI;
    this.guestButton = guestButton;
    this.infoGraphics = infoGraphics;
    this.loadingBox = loadingBox;
    this.loginButton = loginButton;
    this.passwordEdit = passwordEdit;
    this.registerButton = registerButton;
    this.splash = splash;
    this.splashLogo = splashLogo;
    this.titleImage = titleImage;
    this.txtForgottenPasswordText = txtForgottenPasswordText;
    this.usernameEdit = usernameEdit;
    this.youTube = youTube;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Thirteen sequential checks run here. With both usernameEdit and youTube absent, the break
    // comes at usernameEdit, the message names only that ID, and youTube is never looked up.
    missingId: {
      id = R.id.btnDebugAPI;
      ImageButton btnDebugAPI = ViewBindings.findChildViewById(rootView, id);
      if (btnDebugAPI == null) {
        break missingId;
      }

      id = R.id.guestButton;
      Button guestButton = ViewBindings.findChildViewById(rootView, id);
      if (guestButton == null) {
        break missingId;
      }

      id = R.id.infoGraphics;
      ImageView infoGraphics = ViewBindings.findChildViewById(rootView, id);
      if (infoGraphics == null) {
        break missingId;
      }

      id = R.id.loadingBox;
      LinearLayout loadingBox = ViewBindings.findChildViewById(rootView, id);
      if (loadingBox == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.passwordEdit;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.splash;
      LinearLayout splash = ViewBindings.findChildViewById(rootView, id);
      if (splash == null) {
        break missingId;
      }

      id = R.id.splashLogo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.titleImage;
      ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.txtForgottenPasswordText;
      TextView txtForgottenPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (txtForgottenPasswordText == null) {
        break missingId;
      }

      id = R.id.usernameEdit;
      EditText usernameEdit = ViewBindings.findChildViewById(rootView, id);
      if (usernameEdit == null) {
        break missingId;
      }

      id = R.id.youTube;
      ImageView youTube = ViewBindings.findChildViewById(rootView, id);
      if (youTube == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; any other root type throws ClassCastException after
      // all thirteen lookups have passed.
      return new ActivityLoginBinding((RelativeLayout) rootView, btnDebugAPI, guestButton,
          infoGraphics, loadingBox, loginButton, passwordEdit, registerButton, splash, splashLogo,
          titleImage, txtForgottenPasswordText, usernameEdit, youTube);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

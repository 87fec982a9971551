/*
 * Holds typed references to the views of the activity_inicio layout so callers reach them without
 * repeated lookups. inflate builds the layout and hands its root to bind, which finds each
 * required child by ID and returns an instance only when all are present. Otherwise it throws a
 * NullPointerException naming the first one missing, so every field of a returned instance is
 * non-null.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ActivityInicioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRegistro;

  @NonNull
  public final LinearLayout grupoBotones;

  @NonNull
  public final RelativeLayout piehome;

  /**
   * Not a separate child: bind sets it to the root view, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout relativePadre;

  private ActivityInicioBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogin,
      @NonNull Button btnRegistro, @NonNull LinearLayout grupoBotones,
      @NonNull RelativeLayout piehome, @NonNull RelativeLayout relativePadre) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRegistro = btnRegistro;
    this.grupoBotones = grupoBotones;
    this.piehome = piehome;
    this.relativePadre = relativePadre;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInicioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInicioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the new root rather than parent. Calling with
    // attachToParent true and a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_inicio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInicioBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // After a break, id still holds the ID just tried. With btn_login found and btn_registro
    // absent, the message names btn_registro and later IDs are never searched.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_registro;
      Button btnRegistro = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistro == null) {
        break missingId;
      }

      id = R.id.grupo_botones;
      LinearLayout grupoBotones = ViewBindings.findChildViewById(rootView, id);
      if (grupoBotones == null) {
        break missingId;
      }

      id = R.id.piehome;
      RelativeLayout piehome = ViewBindings.findChildViewById(rootView, id);
      if (piehome == null) {
        break missingId;
      }

      RelativeLayout relativePadre = (RelativeLayout) rootView;

      return new ActivityInicioBinding((RelativeLayout) rootView, btnLogin, btnRegistro,
          grupoBotones, piehome, relativePadre);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

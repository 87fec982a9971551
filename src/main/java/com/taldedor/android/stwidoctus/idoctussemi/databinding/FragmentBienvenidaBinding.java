/*
 * Binds the fragment_bienvenida layout: a Button, a RelativeLayout, a LinearLayout, a TextView and
 * a nested cabecera view under a RelativeLayout root. The nested view is exposed as an
 * ActionBarSimpleBinding made by that class's bind rather than as a raw view. inflate creates the
 * tree and calls bind, which looks up the five IDs in order and returns an instance only when all
 * exist. Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class FragmentBienvenidaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnHomeEntrar;

  /**
   * Holds the ActionBarSimpleBinding built from the view found under cabecera, not the view
   * itself.
   */
  @NonNull
  public final ActionBarSimpleBinding cabecera;

  @NonNull
  public final RelativeLayout piehome;

  @NonNull
  public final LinearLayout textoBienvenida;

  @NonNull
  public final TextView txtUsuarioBienvenida;

  private FragmentBienvenidaBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnHomeEntrar, @NonNull ActionBarSimpleBinding cabecera,
      @NonNull RelativeLayout piehome, @NonNull LinearLayout textoBienvenida,
      @NonNull TextView txtUsuarioBienvenida) {
    this.rootView = rootView;
    this.btnHomeEntrar = btnHomeEntrar;
    this.cabecera = cabecera;
    this.piehome = piehome;
    this.textoBienvenida = textoBienvenida;
    this.txtUsuarioBienvenida = txtUsuarioBienvenida;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBienvenidaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBienvenidaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bienvenida, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBienvenidaBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // id is reassigned before each lookup, so on a break it names the failing ID. With
    // btn_home_entrar and cabecera present but piehome missing, the message names piehome.
    missingId: {
      id = R.id.btn_home_entrar;
      Button btnHomeEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeEntrar == null) {
        break missingId;
      }

      id = R.id.cabecera;
      View cabecera = ViewBindings.findChildViewById(rootView, id);
      if (cabecera == null) {
        break missingId;
      }
      // The nested bind runs before piehome, texto_bienvenida and txt_usuario_bienvenida are
      // searched, so any failure inside it comes first.
      ActionBarSimpleBinding binding_cabecera = ActionBarSimpleBinding.bind(cabecera);

      id = R.id.piehome;
      RelativeLayout piehome = ViewBindings.findChildViewById(rootView, id);
      if (piehome == null) {
        break missingId;
      }

      id = R.id.texto_bienvenida;
      LinearLayout textoBienvenida = ViewBindings.findChildViewById(rootView, id);
      if (textoBienvenida == null) {
        break missingId;
      }

      id = R.id.txt_usuario_bienvenida;
      TextView txtUsuarioBienvenida = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioBienvenida == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root of fragment_bienvenida is not a
      // RelativeLayout.
      return new FragmentBienvenidaBinding((RelativeLayout) rootView, btnHomeEntrar,
          binding_cabecera, piehome, textoBienvenida, txtUsuarioBienvenida);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

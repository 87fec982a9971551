/*
 * Wraps a layout with a RelativeLayout root and gives typed access to a breadcrumb text, a list
 * container, a top modal container and a WebViewSeccion. It also holds nested bindings for the
 * header and two modal layouts. Both inflate methods create the tree and hand it to bind. bind
 * finds each required child by id in a fixed order, then either builds the binding or throws
 * naming the first absent view.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewSeccion;

public final class FragmentSeccionTemaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ActionBarBinding cabecera;

  /**
   * Built by DesplegableModalMiddleBinding.bind from the view with id layoutModalMidle; the layout
   * must use that exact id.
   */
  @NonNull
  public final DesplegableModalMiddleBinding layoutModalMidle;

  @NonNull
  public final DesplegableModalTopBinding layoutModalTop;

  @NonNull
  public final LinearLayout lista;

  @NonNull
  public final RelativeLayout modalTopContainer;

  @NonNull
  public final WebViewSeccion webViewSeccion;

  private FragmentSeccionTemaBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView breadcrumb, @NonNull ActionBarBinding cabecera,
      @NonNull DesplegableModalMiddleBinding layoutModalMidle,
      @NonNull DesplegableModalTopBinding layoutModalTop, @NonNull LinearLayout lista,
      @NonNull RelativeLayout modalTopContainer, @NonNull WebViewSeccion webViewSeccion) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.cabecera = cabecera;
    this.layoutModalMidle = layoutModalMidle;
    this.layoutModalTop = layoutModalTop;
    this.lista = lista;
    this.modalTopContainer = modalTopContainer;
    this.webViewSeccion = webViewSeccion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeccionTemaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeccionTemaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only supplies layout parameters; attachment happens below. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_seccion_tema, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeccionTemaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so after a break it names the first missing view. If
    // breadcrumb is present but cabecera is absent, the message names cabecera and no later view
    // is checked.
    missingId: {
      id = R.id.breadcrumb;
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.cabecera;
      View cabecera = ViewBindings.findChildViewById(rootView, id);
      if (cabecera == null) {
        break missingId;
      }
      // Each nested binding is created as soon as its view is found. So the nested bind runs
      // before the later lookups, and if it throws, lista and the views after it are never
      // checked.
      ActionBarBinding binding_cabecera = ActionBarBinding.bind(cabecera);

      id = R.id.layoutModalMidle;
      View layoutModalMidle = ViewBindings.findChildViewById(rootView, id);
      if (layoutModalMidle == null) {
        break missingId;
      }
      DesplegableModalMiddleBinding binding_layoutModalMidle = DesplegableModalMiddleBinding.bind(layoutModalMidle);

      id = R.id.layoutModalTop;
      View layoutModalTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutModalTop == null) {
        break missingId;
      }
      DesplegableModalTopBinding binding_layoutModalTop = DesplegableModalTopBinding.bind(layoutModalTop);

      id = R.id.lista;
      LinearLayout lista = ViewBindings.findChildViewById(rootView, id);
      if (lista == null) {
        break missingId;
      }

      id = R.id.modal_top_container;
      RelativeLayout modalTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (modalTopContainer == null) {
        break missingId;
      }

      id = R.id.webViewSeccion;
      // The generic result of findChildViewById is cast to the variable's type on assignment. A
      // view with this id that is not a WebViewSeccion throws ClassCastException here rather than
      // reaching the null check.
      WebViewSeccion webViewSeccion = ViewBindings.findChildViewById(rootView, id);
      if (webViewSeccion == null) {
        break missingId;
      }

      return new FragmentSeccionTemaBinding((RelativeLayout) rootView, breadcrumb, binding_cabecera,
          binding_layoutModalMidle, binding_layoutModalTop, lista, modalTopContainer,
          webViewSeccion);
    }
    // Only reachable by a break, with id set to the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

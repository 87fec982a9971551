/*
 * Holds typed, final references to the views of the fragment_buscador_global layout, so callers
 * never have to look them up by ID again. Both inflate overloads inflate that layout and pass its
 * root to bind. bind looks up each required child in a fixed order and wraps the cabecera include
 * in an ActionBarBinding. It builds an instance only when all eight children are found. The first
 * child that is absent ends the lookup with a NullPointerException naming that resource, so a
 * constructed binding never holds a null view.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class FragmentBuscadorGlobalBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to RelativeLayout, so a layout with a
   * different root type fails with a ClassCastException rather than producing a binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout botoneraBuscador;

  @NonNull
  public final Button btnBuscarPorAreas;

  @NonNull
  public final Button btnBuscarVerTodo;

  /**
   * A nested binding for the included header rather than a raw view, so the header's own children
   * are reached through this object.
   */
  @NonNull
  public final ActionBarBinding cabecera;

  @NonNull
  public final TextView indicadorSinResultados;

  @NonNull
  public final ListView lista;

  @NonNull
  public final ProgressBar procesando;

  @NonNull
  public final SearchView searchView;

  /**
   * Private, so every instance comes through bind, which has already checked that each argument
   * was found.
   */
  private FragmentBuscadorGlobalBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout botoneraBuscador, @NonNull Button btnBuscarPorAreas,
      @NonNull Button btnBuscarVerTodo, @NonNull ActionBarBinding cabecera,
      @NonNull TextView indicadorSinResultados, @NonNull ListView lista,
      @NonNull ProgressBar procesando, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.botoneraBuscador = botoneraBuscador;
    this.btnBuscarPorAreas = btnBuscarPorAreas;
    this.btnBuscarVerTodo = btnBuscarVerTodo;
    this.cabecera = cabecera;
    this.indicadorSinResultados = indicadorSinResultados;
    this.lista = lista;
    this.procesando = procesando;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuscadorGlobalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and is
    // left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuscadorGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself, not the
    // parent. A non-null parent still supplies layout params, and addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.fragment_buscador_global, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuscadorGlobalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before searching, so when a break leaves this block, id still
    // names the child that was not found.
    missingId: {
      id = R.id.botonera_buscador;
      LinearLayout botoneraBuscador = ViewBindings.findChildViewById(rootView, id);
      if (botoneraBuscador == null) {
        break missingId;
      }

      id = R.id.btn_buscar_por_areas;
      Button btnBuscarPorAreas = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarPorAreas == null) {
        break missingId;
      }

      id = R.id.btn_buscar_ver_todo;
      Button btnBuscarVerTodo = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarVerTodo == null) {
        break missingId;
      }

      id = R.id.cabecera;
      View cabecera = ViewBindings.findChildViewById(rootView, id);
      if (cabecera == null) {
        break missingId;
      }
      // The header is found as a plain View and then handed to ActionBarBinding.bind to get a
      // typed binding for the included layout.
      ActionBarBinding binding_cabecera = ActionBarBinding.bind(cabecera);

      id = R.id.indicador_sin_resultados;
      TextView indicadorSinResultados = ViewBindings.findChildViewById(rootView, id);
      if (indicadorSinResultados == null) {
        break missingId;
      }

      id = R.id.lista;
      ListView lista = ViewBindings.findChildViewById(rootView, id);
      if (lista == null) {
        break missingId;
      }

      id = R.id.procesando;
      ProgressBar procesando = ViewBindings.findChildViewById(rootView, id);
      if (procesando == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when none of the breaks above fired, meaning every required child was
      // present.
      return new FragmentBuscadorGlobalBinding((RelativeLayout) rootView, botoneraBuscador,
          btnBuscarPorAreas, btnBuscarVerTodo, binding_cabecera, indicadorSinResultados, lista,
          procesando, searchView);
    }
    // Converts the numeric ID into its full package:type/entry resource name for the message. For
    // example, a missing list reports the id entry lista.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

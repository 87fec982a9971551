/*
 * Maps the fragment_buscador_temas layout onto typed final fields. It covers the same search
 * controls as the global search screen, plus a breadcrumb TextView. Callers inflate it through
 * either inflate overload, or wrap an existing view with bind. bind resolves nine required
 * children in declaration order and builds the included cabecera header as an ActionBarBinding. It
 * constructs the object only when every lookup succeeds. Any missing child raises a
 * NullPointerException carrying that child's resource name, so code holding a binding can use
 * every field without null checks.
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

public final class FragmentBuscadorTemasBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind assumes the layout root is a RelativeLayout and casts to it
   * without checking.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout botoneraBuscador;

  /**
   * Resolved second in bind, right after the button bar. A layout lacking it fails before any
   * button is looked up.
   */
  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final Button btnBuscarPorAreas;

  @NonNull
  public final Button btnBuscarVerTodo;

  /**
   * Holds an ActionBarBinding built from the cabecera include, giving typed access to the header's
   * children instead of a raw view.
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
   * Private constructor that only stores references. Presence checks happen earlier in bind.
   */
  private FragmentBuscadorTemasBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout botoneraBuscador, @NonNull TextView breadcrumb,
      @NonNull Button btnBuscarPorAreas, @NonNull Button btnBuscarVerTodo,
      @NonNull ActionBarBinding cabecera, @NonNull TextView indicadorSinResultados,
      @NonNull ListView lista, @NonNull ProgressBar procesando, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.botoneraBuscador = botoneraBuscador;
    this.breadcrumb = breadcrumb;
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
  public static FragmentBuscadorTemasBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root is unattached and
    // has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuscadorTemasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout root and not the parent. The
    // parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_buscador_temas, parent, false);
    // Attaching happens manually. A null parent combined with true fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuscadorTemasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is overwritten before every lookup. A break out of this block therefore leaves it holding
    // the ID whose view was missing, which the code after the block reports.
    missingId: {
      id = R.id.botonera_buscador;
      LinearLayout botoneraBuscador = ViewBindings.findChildViewById(rootView, id);
      if (botoneraBuscador == null) {
        break missingId;
      }

      // The breadcrumb is checked before the buttons, so when several children are missing, the
      // error names the breadcrumb first.
      id = R.id.breadcrumb;
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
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
      // Converts the found header view into an ActionBarBinding, so the field exposes the included
      // layout's own views.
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

      // Runs only if all nine lookups succeeded. The RelativeLayout cast matches the type declared
      // for rootView.
      return new FragmentBuscadorTemasBinding((RelativeLayout) rootView, botoneraBuscador,
          breadcrumb, btnBuscarPorAreas, btnBuscarVerTodo, binding_cabecera, indicadorSinResultados,
          lista, procesando, searchView);
    }
    // Looks up the textual resource name for the failing ID, so the exception message shows a
    // readable package:id/name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

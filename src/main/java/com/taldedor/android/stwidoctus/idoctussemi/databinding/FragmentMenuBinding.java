/*
 * Collects the views of the fragment_menu layout into final typed fields. The layout holds a
 * header bound as ActionBarMenuBinding, a buscador container, a btn_ir_fendalor container, four
 * RelativeLayout menu actions, four menu TextViews, a brand TextView and two plain-View
 * separators. Either inflate overload inflates the layout and passes its root to bind. bind
 * resolves fourteen required children in the order the fields are declared. It constructs the
 * object only when all are present, and otherwise throws a NullPointerException with the resource
 * name of the first absent child. Because every field is verified before construction, callers can
 * use each one directly without null checks.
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

public final class FragmentMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to RelativeLayout, so another root type ends
   * in a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout despite the btn prefix, so it offers container methods rather than Button
   * methods.
   */
  @NonNull
  public final RelativeLayout btnIrFendalor;

  @NonNull
  public final LinearLayout buscador;

  /**
   * Uses ActionBarMenuBinding, not the ActionBarBinding used by the search and topic screens, so
   * header code written for one binding type does not take the other.
   */
  @NonNull
  public final ActionBarMenuBinding cabecera;

  /**
   * The four menu actions are separate RelativeLayout fields. Their matching labels are the
   * tx_menu TextView fields declared further down.
   */
  @NonNull
  public final RelativeLayout menuActionAlgoritmos;

  @NonNull
  public final RelativeLayout menuActionDiagnostico;

  @NonNull
  public final RelativeLayout menuActionHerramientas;

  @NonNull
  public final RelativeLayout menuActionPatologias;

  /**
   * Typed only as View, since bind looks it up as a View. Only View methods are available through
   * this field.
   */
  @NonNull
  public final View separadorHorizontal;

  @NonNull
  public final View separadorVertical;

  @NonNull
  public final TextView textoidoctusbrand;

  @NonNull
  public final TextView txMenuAlgoritmo;

  @NonNull
  public final TextView txMenuDiagnostico;

  @NonNull
  public final TextView txMenuHerramientas;

  @NonNull
  public final TextView txMenuPatologia;

  /**
   * Private and only stores references. bind is the sole path that creates instances, after
   * checking all fourteen views.
   */
  private FragmentMenuBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout btnIrFendalor,
      @NonNull LinearLayout buscador, @NonNull ActionBarMenuBinding cabecera,
      @NonNull RelativeLayout menuActionAlgoritmos, @NonNull RelativeLayout menuActionDiagnostico,
      @NonNull RelativeLayout menuActionHerramientas, @NonNull RelativeLayout menuActionPatologias,
      @NonNull View separadorHorizontal, @NonNull View separadorVertical,
      @NonNull TextView textoidoctusbrand, @NonNull TextView txMenuAlgoritmo,
      @NonNull TextView txMenuDiagnostico, @NonNull TextView txMenuHerramientas,
      @NonNull TextView txMenuPatologia) {
    this.rootView = rootView;
    this.btnIrFendalor = btnIrFendalor;
    this.buscador = buscador;
    this.cabecera = cabecera;
    this.menuActionAlgoritmos = menuActionAlgoritmos;
    this.menuActionDiagnostico = menuActionDiagnostico;
    this.menuActionHerramientas = menuActionHerramientas;
    this.menuActionPatologias = menuActionPatologias;
    this.separadorHorizontal = separadorHorizontal;
    this.separadorVertical = separadorVertical;
    this.textoidoctusbrand = textoidoctusbrand;
    this.txMenuAlgoritmo = txMenuAlgoritmo;
    this.txMenuDiagnostico = txMenuDiagnostico;
    this.txMenuHerramientas = txMenuHerramientas;
    this.txMenuPatologia = txMenuPatologia;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated layout root is returned even when a parent is passed.
    // The parent then only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    // When true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each of the fourteen searches. A break therefore leaves it naming the
    // first child that was not found, in declaration order.
    missingId: {
      id = R.id.btn_ir_fendalor;
      RelativeLayout btnIrFendalor = ViewBindings.findChildViewById(rootView, id);
      if (btnIrFendalor == null) {
        break missingId;
      }

      id = R.id.buscador;
      LinearLayout buscador = ViewBindings.findChildViewById(rootView, id);
      if (buscador == null) {
        break missingId;
      }

      id = R.id.cabecera;
      View cabecera = ViewBindings.findChildViewById(rootView, id);
      if (cabecera == null) {
        break missingId;
      }
      // The header view found by ID cabecera is turned into an ActionBarMenuBinding. It is reached
      // only after the view was confirmed non-null.
      ActionBarMenuBinding binding_cabecera = ActionBarMenuBinding.bind(cabecera);

      id = R.id.menu_action_algoritmos;
      RelativeLayout menuActionAlgoritmos = ViewBindings.findChildViewById(rootView, id);
      if (menuActionAlgoritmos == null) {
        break missingId;
      }

      id = R.id.menu_action_diagnostico;
      RelativeLayout menuActionDiagnostico = ViewBindings.findChildViewById(rootView, id);
      if (menuActionDiagnostico == null) {
        break missingId;
      }

      id = R.id.menu_action_herramientas;
      RelativeLayout menuActionHerramientas = ViewBindings.findChildViewById(rootView, id);
      if (menuActionHerramientas == null) {
        break missingId;
      }

      id = R.id.menu_action_patologias;
      RelativeLayout menuActionPatologias = ViewBindings.findChildViewById(rootView, id);
      if (menuActionPatologias == null) {
        break missingId;
      }

      // The separators are looked up as plain View with no narrower type, so any view type with
      // these IDs satisfies the check.
      id = R.id.separador_horizontal;
      View separadorHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (separadorHorizontal == null) {
        break missingId;
      }

      id = R.id.separador_vertical;
      View separadorVertical = ViewBindings.findChildViewById(rootView, id);
      if (separadorVertical == null) {
        break missingId;
      }

      id = R.id.textoidoctusbrand;
      TextView textoidoctusbrand = ViewBindings.findChildViewById(rootView, id);
      if (textoidoctusbrand == null) {
        break missingId;
      }

      // The four tx_menu labels are resolved last. A missing label is reported only if every
      // earlier child was present.
      id = R.id.tx_menu_algoritmo;
      TextView txMenuAlgoritmo = ViewBindings.findChildViewById(rootView, id);
      if (txMenuAlgoritmo == null) {
        break missingId;
      }

      id = R.id.tx_menu_diagnostico;
      TextView txMenuDiagnostico = ViewBindings.findChildViewById(rootView, id);
      if (txMenuDiagnostico == null) {
        break missingId;
      }

      id = R.id.tx_menu_herramientas;
      TextView txMenuHerramientas = ViewBindings.findChildViewById(rootView, id);
      if (txMenuHerramientas == null) {
        break missingId;
      }

      id = R.id.tx_menu_patologia;
      TextView txMenuPatologia = ViewBindings.findChildViewById(rootView, id);
      if (txMenuPatologia == null) {
        break missingId;
      }

      // Reached only when no break fired. All fourteen references are non-null, and the root is
      // cast to RelativeLayout.
      return new FragmentMenuBinding((RelativeLayout) rootView, btnIrFendalor, buscador,
          binding_cabecera, menuActionAlgoritmos, menuActionDiagnostico, menuActionHerramientas,
          menuActionPatologias, separadorHorizontal, separadorVertical, textoidoctusbrand,
          txMenuAlgoritmo, txMenuDiagnostico, txMenuHerramientas, txMenuPatologia);
    }
    // Converts the failing numeric ID into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_algoritmo layout: a TextView, a ProgressBar, a RelativeLayout, a
 * WebViewAlgoritmos and two nested sub-layouts under a RelativeLayout root. The sub-layouts are
 * exposed not as raw views but as an ActionBarBinding and a DesplegableModalTopBinding, each
 * produced by calling that class's own bind on the found view. inflate builds the tree and calls
 * bind, which checks the six IDs in order and throws a NullPointerException naming the first one
 * absent, so a returned instance has every field set.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewAlgoritmos;

public final class FragmentAlgoritmoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  /**
   * Wraps the view found under cabecera rather than holding the view itself, so its children are
   * reached through this binding.
   */
  @NonNull
  public final ActionBarBinding cabecera;

  /**
   * Binding of the view found under layoutModalTop, built by DesplegableModalTopBinding.bind.
   */
  @NonNull
  public final DesplegableModalTopBinding layoutModalTop;

  @NonNull
  public final RelativeLayout modalTopContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebViewAlgoritmos webViewAlgoritmo;

  private FragmentAlgoritmoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView breadcrumb, @NonNull ActionBarBinding cabecera,
      @NonNull DesplegableModalTopBinding layoutModalTop,
      @NonNull RelativeLayout modalTopContainer, @NonNull ProgressBar progressBar,
      @NonNull WebViewAlgoritmos webViewAlgoritmo) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.cabecera = cabecera;
    this.layoutModalTop = layoutModalTop;
    this.modalTopContainer = modalTopContainer;
    this.progressBar = progressBar;
    this.webViewAlgoritmo = webViewAlgoritmo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlgoritmoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlgoritmoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned value equal to the layout's root. Calling with
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_algoritmo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlgoritmoBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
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
      // The nested binding is built as soon as the view is found, before the remaining IDs are
      // checked. Any failure inside ActionBarBinding.bind therefore comes ahead of any missing
      // later view.
      ActionBarBinding binding_cabecera = ActionBarBinding.bind(cabecera);

      id = R.id.layoutModalTop;
      View layoutModalTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutModalTop == null) {
        break missingId;
      }
      // DesplegableModalTopBinding.bind throws its own NullPointerException naming its missing
      // child, for example btn_aspa_cerrar2. That exception leaves this method directly rather
      // than through the missingId block.
      DesplegableModalTopBinding binding_layoutModalTop = DesplegableModalTopBinding.bind(layoutModalTop);

      id = R.id.modal_top_container;
      RelativeLayout modalTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (modalTopContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webViewAlgoritmo;
      WebViewAlgoritmos webViewAlgoritmo = ViewBindings.findChildViewById(rootView, id);
      if (webViewAlgoritmo == null) {
        break missingId;
      }

      return new FragmentAlgoritmoBinding((RelativeLayout) rootView, breadcrumb,
          binding_cabecera, binding_layoutModalTop, modalTopContainer, progressBar,
          webViewAlgoritmo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

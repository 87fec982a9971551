/*
 * Binds the desplegable_modal_top layout, exposing two ImageButtons, a plain View, a ProgressBar
 * and a WebViewModalTop under a RelativeLayout root. FragmentAlgoritmoBinding calls bind on a view
 * found inside its own layout, so changing these IDs also breaks that binding. bind resolves the
 * five IDs in order and throws a NullPointerException naming the first absent one, so a returned
 * instance always has every field set.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewModalTop;

public final class DesplegableModalTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAspaCerrar;

  @NonNull
  public final ImageButton btnAspaCerrar2;

  /**
   * Typed only as View, so bind accepts whatever widget carries mid_screen.
   */
  @NonNull
  public final View midScreen;

  @NonNull
  public final ProgressBar progressBarModalTop;

  @NonNull
  public final WebViewModalTop webviewModaltop;

  private DesplegableModalTopBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAspaCerrar, @NonNull ImageButton btnAspaCerrar2,
      @NonNull View midScreen, @NonNull ProgressBar progressBarModalTop,
      @NonNull WebViewModalTop webviewModaltop) {
    this.rootView = rootView;
    this.btnAspaCerrar = btnAspaCerrar;
    this.btnAspaCerrar2 = btnAspaCerrar2;
    this.midScreen = midScreen;
    this.progressBarModalTop = progressBarModalTop;
    this.webviewModaltop = webviewModaltop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DesplegableModalTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesplegableModalTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.desplegable_modal_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesplegableModalTopBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // Lookups run in this order: btn_aspa_cerrar, btn_aspa_cerrar2, mid_screen,
    // progressBarModalTop, webview_modaltop. With only mid_screen missing, the error names
    // mid_screen and the last two IDs are never searched.
    missingId: {
      id = R.id.btn_aspa_cerrar;
      ImageButton btnAspaCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnAspaCerrar == null) {
        break missingId;
      }

      id = R.id.btn_aspa_cerrar2;
      ImageButton btnAspaCerrar2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAspaCerrar2 == null) {
        break missingId;
      }

      id = R.id.mid_screen;
      View midScreen = ViewBindings.findChildViewById(rootView, id);
      if (midScreen == null) {
        break missingId;
      }

      id = R.id.progressBarModalTop;
      ProgressBar progressBarModalTop = ViewBindings.findChildViewById(rootView, id);
      if (progressBarModalTop == null) {
        break missingId;
      }

      id = R.id.webview_modaltop;
      WebViewModalTop webviewModaltop = ViewBindings.findChildViewById(rootView, id);
      if (webviewModaltop == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast to RelativeLayout throws
      // ClassCastException if the layout's root is another type.
      return new DesplegableModalTopBinding((RelativeLayout) rootView, btnAspaCerrar,
          btnAspaCerrar2, midScreen, progressBarModalTop, webviewModaltop);
    }
    // id still holds the ID that failed, because each step assigns it before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the desplegable_modal_middle layout, exposing an ImageButton, a ProgressBar, a TextView
 * and a WebViewModalTop under a RelativeLayout root. Construction goes through inflate or bind.
 * The constructor is private and only bind calls it, after every lookup has succeeded. bind checks
 * the four IDs in declaration order and throws a NullPointerException naming the first one it
 * cannot find, so each public field of a returned binding is non-null.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewModalTop;

public final class DesplegableModalMiddleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAspaCerrar;

  @NonNull
  public final ProgressBar progressBarModalTop;

  @NonNull
  public final TextView tituloModalTop;

  @NonNull
  public final WebViewModalTop webviewModaltop;

  private DesplegableModalMiddleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAspaCerrar, @NonNull ProgressBar progressBarModalTop,
      @NonNull TextView tituloModalTop, @NonNull WebViewModalTop webviewModaltop) {
    this.rootView = rootView;
    this.btnAspaCerrar = btnAspaCerrar;
    this.progressBarModalTop = progressBarModalTop;
    this.tituloModalTop = tituloModalTop;
    this.webviewModaltop = webviewModaltop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DesplegableModalMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesplegableModalMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root itself, while passing parent
    // still lets the inflater derive layout parameters from it. Attaching is then done only on
    // request.
    View root = inflater.inflate(R.layout.desplegable_modal_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesplegableModalMiddleBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // Each failed lookup breaks here with id unchanged. If btn_aspa_cerrar and progressBarModalTop
    // are found but titulo_modal_top is not, the error names titulo_modal_top and webview_modaltop
    // is never searched.
    missingId: {
      id = R.id.btn_aspa_cerrar;
      ImageButton btnAspaCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnAspaCerrar == null) {
        break missingId;
      }

      id = R.id.progressBarModalTop;
      ProgressBar progressBarModalTop = ViewBindings.findChildViewById(rootView, id);
      if (progressBarModalTop == null) {
        break missingId;
      }

      id = R.id.titulo_modal_top;
      TextView tituloModalTop = ViewBindings.findChildViewById(rootView, id);
      if (tituloModalTop == null) {
        break missingId;
      }

      id = R.id.webview_modaltop;
      WebViewModalTop webviewModaltop = ViewBindings.findChildViewById(rootView, id);
      if (webviewModaltop == null) {
        break missingId;
      }

      return new DesplegableModalMiddleBinding((RelativeLayout) rootView, btnAspaCerrar,
          progressBarModalTop, tituloModalTop, webviewModaltop);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the alert_dialog_webview_bottom layout: a RelativeLayout root holding an ImageButton and a
 * WebViewModalBottom. inflate creates the tree and defers to bind, which resolves both children by
 * ID in a fixed order and returns an instance only when both exist. If either is absent, bind
 * throws a NullPointerException carrying the resource name of the first missing ID, so callers
 * never receive a binding with null fields.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewModalBottom;

public final class AlertDialogWebviewBottomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAspaCerrar;

  @NonNull
  public final WebViewModalBottom webviewModalbottom;

  private AlertDialogWebviewBottomBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAspaCerrar, @NonNull WebViewModalBottom webviewModalbottom) {
    this.rootView = rootView;
    this.btnAspaCerrar = btnAspaCerrar;
    this.webviewModalbottom = webviewModalbottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogWebviewBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogWebviewBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_dialog_webview_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogWebviewBottomBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below.
    int id;
    // The search stops at the first miss. If btn_aspa_cerrar is absent, webview_modalbottom is
    // never looked up and the message names btn_aspa_cerrar.
    missingId: {
      id = R.id.btn_aspa_cerrar;
      ImageButton btnAspaCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnAspaCerrar == null) {
        break missingId;
      }

      id = R.id.webview_modalbottom;
      WebViewModalBottom webviewModalbottom = ViewBindings.findChildViewById(rootView, id);
      if (webviewModalbottom == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a RelativeLayout
      // shows up as ClassCastException only when both children exist.
      return new AlertDialogWebviewBottomBinding((RelativeLayout) rootView, btnAspaCerrar,
          webviewModalbottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a table layout with a RelativeLayout root. It gives typed access to a breadcrumb text, a
 * top modal container, a progress bar and a WebViewTablas, plus nested bindings for the header and
 * the top modal. Both inflate methods create the tree and delegate to bind. bind resolves each
 * child by id in order and returns the binding only if all are present; otherwise it throws with
 * the first missing id.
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
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewTablas;

public final class FragmentTablaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final ActionBarBinding cabecera;

  /**
   * A nested binding made by DesplegableModalTopBinding.bind from the view with id layoutModalTop,
   * not the raw view.
   */
  @NonNull
  public final DesplegableModalTopBinding layoutModalTop;

  @NonNull
  public final RelativeLayout modalTopContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebViewTablas webViewTabla;

  private FragmentTablaBinding(@NonNull RelativeLayout rootView, @NonNull TextView breadcrumb,
      @NonNull ActionBarBinding cabecera, @NonNull DesplegableModalTopBinding layoutModalTop,
      @NonNull RelativeLayout modalTopContainer, @NonNull ProgressBar progressBar,
      @NonNull WebViewTablas webViewTabla) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.cabecera = cabecera;
    this.layoutModalTop = layoutModalTop;
    this.modalTopContainer = modalTopContainer;
    this.progressBar = progressBar;
    this.webViewTabla = webViewTabla;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTablaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTablaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; a true attachToParent with a null parent
    // fails in addView with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tabla, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTablaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is reassigned before every lookup, the break leaves it on the first view that was
    // not found. If breadcrumb, cabecera and layoutModalTop are found but modal_top_container is
    // not, the message names modal_top_container.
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
      ActionBarBinding binding_cabecera = ActionBarBinding.bind(cabecera);

      id = R.id.layoutModalTop;
      View layoutModalTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutModalTop == null) {
        break missingId;
      }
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

      id = R.id.webViewTabla;
      // Assignment casts the generic lookup result, so a view with this id of another class throws
      // ClassCastException instead of a missing-view error.
      WebViewTablas webViewTabla = ViewBindings.findChildViewById(rootView, id);
      if (webViewTabla == null) {
        break missingId;
      }

      return new FragmentTablaBinding((RelativeLayout) rootView, breadcrumb, binding_cabecera,
          binding_layoutModalTop, modalTopContainer, progressBar, webViewTabla);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

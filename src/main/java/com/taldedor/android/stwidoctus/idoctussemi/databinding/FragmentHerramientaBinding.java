/*
 * Binds the fragment_herramienta layout, whose RelativeLayout root holds two WebViewCalculadoras
 * views found by the IDs webViewCalc and webViewIC. inflate produces the root and hands it to
 * bind. bind checks both children in that order and throws a NullPointerException naming the first
 * one missing, so a returned binding always carries both views.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewCalculadoras;

public final class FragmentHerramientaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by the ID webViewCalc. It is looked up first, so if both views are missing, this one is
   * the one reported.
   */
  @NonNull
  public final WebViewCalculadoras webViewCalc;

  @NonNull
  public final WebViewCalculadoras webViewIC;

  private FragmentHerramientaBinding(@NonNull RelativeLayout rootView,
      @NonNull WebViewCalculadoras webViewCalc, @NonNull WebViewCalculadoras webViewIC) {
    this.rootView = rootView;
    this.webViewCalc = webViewCalc;
    this.webViewIC = webViewIC;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHerramientaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHerramientaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned and attached afterwards only through
    // the explicit addView.
    View root = inflater.inflate(R.layout.fragment_herramienta, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHerramientaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id keeps the ID of the view being searched when a break fires, and the code after the block
    // uses it to build the error.
    missingId: {
      id = R.id.webViewCalc;
      WebViewCalculadoras webViewCalc = ViewBindings.findChildViewById(rootView, id);
      if (webViewCalc == null) {
        break missingId;
      }

      id = R.id.webViewIC;
      WebViewCalculadoras webViewIC = ViewBindings.findChildViewById(rootView, id);
      if (webViewIC == null) {
        break missingId;
      }

      // Reached only when both lookups found their view. The cast requires the layout root to be a
      // RelativeLayout.
      return new FragmentHerramientaBinding((RelativeLayout) rootView, webViewCalc, webViewIC);
    }
    // Turns the failing ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

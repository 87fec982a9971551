/*
 * Wraps an expandable list row with a RelativeLayout root. It exposes the row's two images, a text
 * view, an inner RelativeLayout and an embedded WebViewSeccionDesplegable with its LinearLayout
 * container. Both inflate methods build the row and delegate to bind. bind resolves all six
 * children by id, mixing app ids with one platform id, and throws naming the first one missing.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.WebViewSeccionDesplegable;

public final class ListItemDesplegableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout row1;

  @NonNull
  public final TextView text1;

  @NonNull
  public final LinearLayout webViewContainer;

  @NonNull
  public final WebViewSeccionDesplegable webViewDesplegable;

  private ListItemDesplegableBinding(@NonNull RelativeLayout rootView, @NonNull ImageView chevron,
      @NonNull ImageView icon, @NonNull RelativeLayout row1, @NonNull TextView text1,
      @NonNull LinearLayout webViewContainer,
      @NonNull WebViewSeccionDesplegable webViewDesplegable) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.icon = icon;
    this.row1 = row1;
    this.text1 = text1;
    this.webViewContainer = webViewContainer;
    this.webViewDesplegable = webViewDesplegable;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDesplegableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDesplegableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters only; attachment is a separate addView, and a null
    // parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.list_item_desplegable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDesplegableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each of the six lookups, so the break leaves it on the first missing
    // view. If chevron, icon and row1 exist but text1 does not, the message names text1.
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.row1;
      RelativeLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      // This lookup uses the platform id android.R.id.text1, not an app id. The layout must
      // declare that id, and a missing-view message shows the resource name from the android
      // package.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      LinearLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      id = R.id.webViewDesplegable;
      // The generic result is cast on assignment, so a view with this id of another class throws
      // ClassCastException rather than reaching the null check.
      WebViewSeccionDesplegable webViewDesplegable = ViewBindings.findChildViewById(rootView, id);
      if (webViewDesplegable == null) {
        break missingId;
      }

      // The root cast runs only after all children are found; a root of another type throws
      // ClassCastException.
      return new ListItemDesplegableBinding((RelativeLayout) rootView, chevron, icon, row1, text1,
          webViewContainer, webViewDesplegable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

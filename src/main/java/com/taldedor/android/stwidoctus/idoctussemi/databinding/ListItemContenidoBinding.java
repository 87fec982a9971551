/*
 * Wraps a list item layout with a RelativeLayout root and gives typed access to its chevron image,
 * icon image and content text. Both inflate methods create the row and pass it to bind, which
 * requires all three children. bind fails with the id of the first one absent.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ListItemContenidoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView txContenido;

  private ListItemContenidoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView chevron,
      @NonNull ImageView icon, @NonNull TextView txContenido) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.icon = icon;
    this.txContenido = txContenido;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContenidoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContenidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the row that container's layout parameters without
    // attaching it, which suits adapters that attach rows themselves; attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_contenido, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContenidoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run chevron, then icon, then tx_contenido, and id keeps the one tried last. If
    // chevron and tx_contenido are both absent, the message names chevron, since the first break
    // stops the rest.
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

      id = R.id.tx_contenido;
      TextView txContenido = ViewBindings.findChildViewById(rootView, id);
      if (txContenido == null) {
        break missingId;
      }

      // Reached only when all three children exist; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new ListItemContenidoBinding((RelativeLayout) rootView, chevron, icon, txContenido);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

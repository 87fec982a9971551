/*
 * Wraps a layout whose root is a single ImageView, so the binding has no child fields and getRoot
 * returns the image itself.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ImagenCarouselBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ImagenCarouselBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagenCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagenCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.imagen_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagenCarouselBinding bind(@NonNull View rootView) {
    // With no children to look up, this check is the only guard against a null root. The cast
    // below throws ClassCastException if the root is not an ImageView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImagenCarouselBinding((ImageView) rootView);
  }
}

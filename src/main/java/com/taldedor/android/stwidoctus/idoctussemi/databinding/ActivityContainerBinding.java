/*
 * Binds the activity_container layout: a RelativeLayout root, a FrameLayout container inside it
 * and an included toolbar wrapped in its own ToolbarSemiBinding. bind finds the container, reuses
 * the root as relativePadre, then finds the toolbar view and binds it. It throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ActivityContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeLayout relativePadre;

  /**
   * Nested binding; the toolbar's own views are reached through it, not through fields here.
   */
  @NonNull
  public final ToolbarSemiBinding toolbar;

  private ActivityContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout container, @NonNull RelativeLayout relativePadre,
      @NonNull ToolbarSemiBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.relativePadre = relativePadre;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContainerBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // relativePadre needs no lookup because it is the root itself, so it and rootView are always
      // the same object.
      RelativeLayout relativePadre = (RelativeLayout) rootView;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is bound only after container was found, so a missing container is reported
      // first even when the toolbar is also missing.
      ToolbarSemiBinding binding_toolbar = ToolbarSemiBinding.bind(toolbar);

      return new ActivityContainerBinding((RelativeLayout) rootView, container, relativePadre,
          binding_toolbar);
    }
    // Holds the container or toolbar id, whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

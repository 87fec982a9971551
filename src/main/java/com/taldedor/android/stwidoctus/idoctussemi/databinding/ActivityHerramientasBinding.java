/*
 * Binds the activity_herramientas layout: a RelativeLayout root with three navigator Buttons, a
 * FrameLayout container, a RelativeLayout modalTopContainer and a LinearLayout
 * navigatorHerramientas. It also has two included layouts, cabecera and layoutModalTop, each
 * wrapped in its own binding. bind checks the eight views in declaration order and builds each
 * nested binding as soon as its view is found. A failure inside a nested bind therefore surfaces
 * before the later views here are checked. inflate and its no-parent shorthand both end in bind.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ActivityHerramientasBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLaunchLeftNavigator;

  @NonNull
  public final Button btnLaunchMidNavigator;

  @NonNull
  public final Button btnLaunchRightNavigator;

  /**
   * Built by ActionBarBinding.bind, so the cabecera view must be a RelativeLayout with the title
   * and four action buttons beneath it.
   */
  @NonNull
  public final ActionBarBinding cabecera;

  @NonNull
  public final FrameLayout container;

  /**
   * Nested binding for the included modal top layout; its views are reached through this field.
   */
  @NonNull
  public final DesplegableModalTopBinding layoutModalTop;

  @NonNull
  public final RelativeLayout modalTopContainer;

  @NonNull
  public final LinearLayout navigatorHerramientas;

  private ActivityHerramientasBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnLaunchLeftNavigator, @NonNull Button btnLaunchMidNavigator,
      @NonNull Button btnLaunchRightNavigator, @NonNull ActionBarBinding cabecera,
      @NonNull FrameLayout container, @NonNull DesplegableModalTopBinding layoutModalTop,
      @NonNull RelativeLayout modalTopContainer, @NonNull LinearLayout navigatorHerramientas) {
    this.rootView = rootView;
    this.btnLaunchLeftNavigator = btnLaunchLeftNavigator;
    this.btnLaunchMidNavigator = btnLaunchMidNavigator;
    this.btnLaunchRightNavigator = btnLaunchRightNavigator;
    this.cabecera = cabecera;
    this.container = container;
    this.layoutModalTop = layoutModalTop;
    this.modalTopContainer = modalTopContainer;
    this.navigatorHerramientas = navigatorHerramientas;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHerramientasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHerramientasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand when asked, so bind always receives the
    // new root; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_herramientas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHerramientasBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_launch_left_navigator;
      // This is the first of eight lookups, and the first one that fails sets the reported id.
      // With container and navigator_herramientas both missing, the message names container.
      Button btnLaunchLeftNavigator = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchLeftNavigator == null) {
        break missingId;
      }

      id = R.id.btn_launch_mid_navigator;
      Button btnLaunchMidNavigator = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchMidNavigator == null) {
        break missingId;
      }

      id = R.id.btn_launch_right_navigator;
      Button btnLaunchRightNavigator = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchRightNavigator == null) {
        break missingId;
      }

      id = R.id.cabecera;
      View cabecera = ViewBindings.findChildViewById(rootView, id);
      if (cabecera == null) {
        break missingId;
      }
      // Runs before container is checked. If cabecera lacks btn_action_home, the
      // NullPointerException comes from ActionBarBinding.bind and names btn_action_home, even when
      // later views here are also missing.
      ActionBarBinding binding_cabecera = ActionBarBinding.bind(cabecera);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.layoutModalTop;
      View layoutModalTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutModalTop == null) {
        break missingId;
      }
      // Same ordering for the modal top include: it is bound before modal_top_container and
      // navigator_herramientas are looked up.
      DesplegableModalTopBinding binding_layoutModalTop = DesplegableModalTopBinding.bind(layoutModalTop);

      id = R.id.modal_top_container;
      RelativeLayout modalTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (modalTopContainer == null) {
        break missingId;
      }

      id = R.id.navigator_herramientas;
      LinearLayout navigatorHerramientas = ViewBindings.findChildViewById(rootView, id);
      if (navigatorHerramientas == null) {
        break missingId;
      }

      // All eight views were found; the root must be a RelativeLayout for this cast to succeed.
      return new ActivityHerramientasBinding((RelativeLayout) rootView, btnLaunchLeftNavigator,
          btnLaunchMidNavigator, btnLaunchRightNavigator, binding_cabecera, container,
          binding_layoutModalTop, modalTopContainer, navigatorHerramientas);
    }
    // id is the last value assigned before the break, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

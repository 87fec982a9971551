/*
 * Binds the action_bar_menu layout: a RelativeLayout root holding the btnHomeCabeceraMenu and
 * btnSettingsCabeceraMenu ImageButtons. Both inflate overloads lead to bind, which finds each
 * button by id beneath the root. If a button is missing, bind throws a NullPointerException with
 * the resource name of the first one not found.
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

public final class ActionBarMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnHomeCabeceraMenu;

  @NonNull
  public final ImageButton btnSettingsCabeceraMenu;

  private ActionBarMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnHomeCabeceraMenu,
      @NonNull ImageButton btnSettingsCabeceraMenu) {
    this.rootView = rootView;
    this.btnHomeCabeceraMenu = btnHomeCabeceraMenu;
    this.btnSettingsCabeceraMenu = btnSettingsCabeceraMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params while still returning
    // the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.action_bar_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarMenuBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_home_cabecera_menu;
      // Home is looked up first, so if both buttons are missing the error names
      // btn_home_cabecera_menu.
      ImageButton btnHomeCabeceraMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeCabeceraMenu == null) {
        break missingId;
      }

      id = R.id.btn_settings_cabecera_menu;
      ImageButton btnSettingsCabeceraMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsCabeceraMenu == null) {
        break missingId;
      }

      return new ActionBarMenuBinding((RelativeLayout) rootView, btnHomeCabeceraMenu,
          btnSettingsCabeceraMenu);
    }
    // Reached only by a break out of the block, with id set to the button that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

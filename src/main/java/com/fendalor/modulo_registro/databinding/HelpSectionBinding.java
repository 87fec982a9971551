/*
 * Binds the three image views of the help_section layout under a LinearLayout root. It is used on
 * its own through inflate, and also nested inside FragmentRegisterMxStep1Binding, whose bind
 * passes it the view found with id help. In either case bind checks btn_mail, btn_whatsapp and
 * icon_world in that order and throws naming the first one missing.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class HelpSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnMail;

  @NonNull
  public final ImageView btnWhatsapp;

  @NonNull
  public final ImageView iconWorld;

  private HelpSectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnMail,
      @NonNull ImageView btnWhatsapp, @NonNull ImageView iconWorld) {
    this.rootView = rootView;
    this.btnMail = btnMail;
    this.btnWhatsapp = btnWhatsapp;
    this.iconWorld = iconWorld;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout's own root is returned. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.help_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpSectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // Assigning id before each lookup leaves it holding the failed id when control breaks out of
      // the block.
      id = R.id.btn_mail;
      ImageView btnMail = ViewBindings.findChildViewById(rootView, id);
      if (btnMail == null) {
        break missingId;
      }

      id = R.id.btn_whatsapp;
      ImageView btnWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsapp == null) {
        break missingId;
      }

      id = R.id.icon_world;
      ImageView iconWorld = ViewBindings.findChildViewById(rootView, id);
      if (iconWorld == null) {
        break missingId;
      }

      // When this is reached from the step 1 binding, the cast requires the view with id help to
      // be a LinearLayout.
      return new HelpSectionBinding((LinearLayout) rootView, btnMail, btnWhatsapp, iconWorld);
    }
    // Reached only by a break, with id still holding the lookup that failed, so the message ends
    // in that view's id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

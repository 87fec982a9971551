/*
 * Wraps a layout with a RelativeLayout root and gives typed access to its logout button, header,
 * two version rows and two version text views. Both inflate methods build the view tree and pass
 * it to bind. bind looks up every required child by id and either returns a binding or throws. The
 * fields are final and set once in the private constructor, so they keep the views found at bind
 * time.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class FragmentPreferenciasBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final ActionBarBinding cabecera;

  @NonNull
  public final LinearLayout llPrefVersionApp;

  @NonNull
  public final LinearLayout llPrefVersionDb;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final TextView txtDbVersion;

  private FragmentPreferenciasBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogout,
      @NonNull ActionBarBinding cabecera, @NonNull LinearLayout llPrefVersionApp,
      @NonNull LinearLayout llPrefVersionDb, @NonNull TextView txtAppVersion,
      @NonNull TextView txtDbVersion) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.cabecera = cabecera;
    this.llPrefVersionApp = llPrefVersionApp;
    this.llPrefVersionDb = llPrefVersionDb;
    this.txtAppVersion = txtAppVersion;
    this.txtDbVersion = txtDbVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreferenciasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreferenciasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets layout parameters from it;
    // attaching is done by hand below. A null parent with attachToParent true reaches
    // parent.addView and throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_preferencias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreferenciasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and id always holds the id tried last. When a lookup returns
    // null, the break leaves id on the first missing view. For example, if btn_logout is found but
    // cabecera is not, id is R.id.cabecera after the break.
    missingId: {
      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cabecera;
      View cabecera = ViewBindings.findChildViewById(rootView, id);
      if (cabecera == null) {
        break missingId;
      }
      ActionBarBinding binding_cabecera = ActionBarBinding.bind(cabecera);

      id = R.id.ll_pref_version_app;
      LinearLayout llPrefVersionApp = ViewBindings.findChildViewById(rootView, id);
      if (llPrefVersionApp == null) {
        break missingId;
      }

      id = R.id.ll_pref_version_db;
      LinearLayout llPrefVersionDb = ViewBindings.findChildViewById(rootView, id);
      if (llPrefVersionDb == null) {
        break missingId;
      }

      id = R.id.txt_app_version;
      TextView txtAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtAppVersion == null) {
        break missingId;
      }

      id = R.id.txt_db_version;
      TextView txtDbVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtDbVersion == null) {
        break missingId;
      }

      // The cast runs only after every child was found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new FragmentPreferenciasBinding((RelativeLayout) rootView, btnLogout,
          binding_cabecera, llPrefVersionApp, llPrefVersionDb, txtAppVersion, txtDbVersion);
    }
    // Reached only through a break; turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_register_mx_step2 layout, whose root is a LinearLayout, to typed
 * final fields. Both inflate methods end in bind. bind looks up each of the ten required child
 * views in turn and constructs the binding only when all are present; otherwise it throws with the
 * id of the first one that is absent. Ids such as btn_next_step and fecha_nacimiento also appear
 * in the step 1 binding, but each binding searches only below the root it is given.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class FragmentRegisterMxStep2Binding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so a root of any other type fails with
   * ClassCastException, and only after all the lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final AppCompatCheckBox cbTerms;

  @NonNull
  public final EditText fechaNacimiento;

  @NonNull
  public final RelativeLayout helpPassTooltip;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText repassword;

  @NonNull
  public final LinearLayout rlSelectEspec;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvInfoDesc;

  @NonNull
  public final EditText txtUserEspec;

  /**
   * Private, so instances come only from bind, which has already rejected every null view.
   */
  private FragmentRegisterMxStep2Binding(@NonNull LinearLayout rootView, @NonNull Button btnNextStep,
      @NonNull AppCompatCheckBox cbTerms, @NonNull EditText fechaNacimiento,
      @NonNull RelativeLayout helpPassTooltip, @NonNull EditText password,
      @NonNull EditText repassword, @NonNull LinearLayout rlSelectEspec, @NonNull TextView tvInfo,
      @NonNull TextView tvInfoDesc, @NonNull EditText txtUserEspec) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.cbTerms = cbTerms;
    this.fechaNacimiento = fechaNacimiento;
    this.helpPassTooltip = helpPassTooltip;
    this.password = password;
    this.repassword = repassword;
    this.rlSelectEspec = rlSelectEspec;
    this.tvInfo = tvInfo;
    this.tvInfoDesc = tvInfoDesc;
    this.txtUserEspec = txtUserEspec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view given to bind, narrowed from ViewBinding's View return type.
    return rootView;
  }

  @NonNull
  public static FragmentRegisterMxStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterMxStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false so that root, not parent, is returned and handed to bind. parent
    // is still passed so root receives LayoutParams suited to it.
    View root = inflater.inflate(R.layout.fragment_register_mx_step2, parent, false);
    // When this is true, parent must not be null, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterMxStep2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // Each step stores the id before looking it up, so after a break id names the view that
    // returned null, and no later views are looked up.
    missingId: {
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.cb_terms;
      AppCompatCheckBox cbTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbTerms == null) {
        break missingId;
      }

      id = R.id.fecha_nacimiento;
      EditText fechaNacimiento = ViewBindings.findChildViewById(rootView, id);
      if (fechaNacimiento == null) {
        break missingId;
      }

      id = R.id.help_pass_tooltip;
      RelativeLayout helpPassTooltip = ViewBindings.findChildViewById(rootView, id);
      if (helpPassTooltip == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.repassword;
      EditText repassword = ViewBindings.findChildViewById(rootView, id);
      if (repassword == null) {
        break missingId;
      }

      id = R.id.rl_select_espec;
      LinearLayout rlSelectEspec = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectEspec == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_info_desc;
      TextView tvInfoDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoDesc == null) {
        break missingId;
      }

      id = R.id.txt_user_espec;
      EditText txtUserEspec = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEspec == null) {
        break missingId;
      }

      return new FragmentRegisterMxStep2Binding((LinearLayout) rootView, btnNextStep, cbTerms,
          fechaNacimiento, helpPassTooltip, password, repassword, rlSelectEspec, tvInfo, tvInfoDesc,
          txtUserEspec);
    }
    // Reached only by a break out of the block. The resource name, such as one ending in
    // id/password, lets the message identify the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_register_br_step1 layout, rooted in a ScrollView, to typed
 * fields: seven EditText fields, two labels, a next-step button, an included help section and a
 * LinearLayoutCompat container. Its fields match the int_registro step-one binding, except that
 * rlSelectEspec and txtUserEspec appear where that one has the country and especialidad fields.
 * inflate creates the tree and delegates to bind, which checks twelve ids in order and throws for
 * the first one it cannot find.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class FragmentRegisterBrStep1Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText anoGraduacion;

  @NonNull
  public final EditText autocompleteMail;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final EditText fechaNacimiento;

  /**
   * Nested binding built from the view with id help; the included section's children are reached
   * through it.
   */
  @NonNull
  public final HelpSectionBinding help;

  @NonNull
  public final EditText name;

  /**
   * Typed as LinearLayoutCompat, so the view under rl_select_espec must be of that class or a
   * subclass.
   */
  @NonNull
  public final LinearLayoutCompat rlSelectEspec;

  @NonNull
  public final EditText surname;

  @NonNull
  public final EditText surname2;

  @NonNull
  public final TextView tvRegisterType;

  @NonNull
  public final TextView tvRegistered;

  @NonNull
  public final EditText txtUserEspec;

  private FragmentRegisterBrStep1Binding(@NonNull ScrollView rootView,
      @NonNull EditText anoGraduacion, @NonNull EditText autocompleteMail,
      @NonNull Button btnNextStep, @NonNull EditText fechaNacimiento,
      @NonNull HelpSectionBinding help, @NonNull EditText name,
      @NonNull LinearLayoutCompat rlSelectEspec, @NonNull EditText surname,
      @NonNull EditText surname2, @NonNull TextView tvRegisterType, @NonNull TextView tvRegistered,
      @NonNull EditText txtUserEspec) {
    this.rootView = rootView;
    this.anoGraduacion = anoGraduacion;
    this.autocompleteMail = autocompleteMail;
    this.btnNextStep = btnNextStep;
    this.fechaNacimiento = fechaNacimiento;
    this.help = help;
    this.name = name;
    this.rlSelectEspec = rlSelectEspec;
    this.surname = surname;
    this.surname2 = surname2;
    this.tvRegisterType = tvRegisterType;
    this.tvRegistered = tvRegistered;
    this.txtUserEspec = txtUserEspec;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBrStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the returned root is detached and carries no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBrStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the flag is honoured by the addView call below instead.
    View root = inflater.inflate(R.layout.fragment_register_br_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBrStep1Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ano_graduacion;
      EditText anoGraduacion = ViewBindings.findChildViewById(rootView, id);
      if (anoGraduacion == null) {
        break missingId;
      }

      id = R.id.autocomplete_mail;
      EditText autocompleteMail = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteMail == null) {
        break missingId;
      }

      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.fecha_nacimiento;
      EditText fechaNacimiento = ViewBindings.findChildViewById(rootView, id);
      if (fechaNacimiento == null) {
        break missingId;
      }

      id = R.id.help;
      View help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }
      // Binding the include right away means anything HelpSectionBinding.bind raises comes before
      // rl_select_espec and the later ids are checked.
      HelpSectionBinding binding_help = HelpSectionBinding.bind(help);

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rl_select_espec;
      // If this lookup returns null, id stays R.id.rl_select_espec and the message names that
      // resource.
      LinearLayoutCompat rlSelectEspec = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectEspec == null) {
        break missingId;
      }

      id = R.id.surname;
      EditText surname = ViewBindings.findChildViewById(rootView, id);
      if (surname == null) {
        break missingId;
      }

      id = R.id.surname2;
      EditText surname2 = ViewBindings.findChildViewById(rootView, id);
      if (surname2 == null) {
        break missingId;
      }

      id = R.id.tv_register_type;
      TextView tvRegisterType = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterType == null) {
        break missingId;
      }

      id = R.id.tv_registered;
      TextView tvRegistered = ViewBindings.findChildViewById(rootView, id);
      if (tvRegistered == null) {
        break missingId;
      }

      id = R.id.txt_user_espec;
      EditText txtUserEspec = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEspec == null) {
        break missingId;
      }

      // All twelve lookups succeeded; the root is cast once more to ScrollView for the private
      // field returned by getRoot.
      return new FragmentRegisterBrStep1Binding((ScrollView) rootView, anoGraduacion,
          autocompleteMail, btnNextStep, fechaNacimiento, binding_help, name, rlSelectEspec,
          surname, surname2, tvRegisterType, tvRegistered, txtUserEspec);
    }
    // getResourceName turns the integer id back into a readable name, so the message reports, for
    // example, a name ending in id/txt_user_espec.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_int_registro_step1 layout, whose root is a ScrollView, to typed
 * fields: eight EditText fields, two TextView labels, a next-step button and an included help
 * section. bind walks the twelve ids in alphabetical order, breaking out of the labeled block at
 * the first absent one so that a single throw reports it. The help id is handled differently: its
 * view is found here and handed to HelpSectionBinding.bind, and the help field stores the nested
 * binding that call returns. The inflate overloads only create the view tree and delegate to bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class FragmentIntRegistroStep1Binding implements ViewBinding {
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
   * A nested binding for the included help section, not a View; that section's own views are
   * reached through this object.
   */
  @NonNull
  public final HelpSectionBinding help;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText surname;

  @NonNull
  public final EditText surname2;

  @NonNull
  public final TextView tvRegisterType;

  @NonNull
  public final TextView tvRegistered;

  @NonNull
  public final EditText txtUserCountry;

  @NonNull
  public final EditText txtUserEspecialidad;

  /**
   * Receives views already checked by bind; the constructor itself performs no validation.
   */
  private FragmentIntRegistroStep1Binding(@NonNull ScrollView rootView,
      @NonNull EditText anoGraduacion, @NonNull EditText autocompleteMail,
      @NonNull Button btnNextStep, @NonNull EditText fechaNacimiento,
      @NonNull HelpSectionBinding help, @NonNull EditText name, @NonNull EditText surname,
      @NonNull EditText surname2, @NonNull TextView tvRegisterType, @NonNull TextView tvRegistered,
      @NonNull EditText txtUserCountry, @NonNull EditText txtUserEspecialidad) {
    this.rootView = rootView;
    this.anoGraduacion = anoGraduacion;
    this.autocompleteMail = autocompleteMail;
    this.btnNextStep = btnNextStep;
    this.fechaNacimiento = fechaNacimiento;
    this.help = help;
    this.name = name;
    this.surname = surname;
    this.surname2 = surname2;
    this.tvRegisterType = tvRegisterType;
    this.tvRegistered = tvRegistered;
    this.txtUserCountry = txtUserCountry;
    this.txtUserEspecialidad = txtUserEspecialidad;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntRegistroStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntRegistroStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so the inflater is always told not to attach.
    View root = inflater.inflate(R.layout.fragment_int_registro_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntRegistroStep1Binding bind(@NonNull View rootView) {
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
      // The include is first found as a plain View, since only its id is known at this level.
      View help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }
      // The nested binding is created at once, before the remaining ids are checked, so anything
      // it raises surfaces ahead of a later missing id.
      HelpSectionBinding binding_help = HelpSectionBinding.bind(help);

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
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

      id = R.id.txt_user_country;
      EditText txtUserCountry = ViewBindings.findChildViewById(rootView, id);
      if (txtUserCountry == null) {
        break missingId;
      }

      id = R.id.txt_user_especialidad;
      EditText txtUserEspecialidad = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEspecialidad == null) {
        break missingId;
      }

      // The ScrollView cast is the last check; every child lookup has already succeeded when it
      // runs.
      return new FragmentIntRegistroStep1Binding((ScrollView) rootView, anoGraduacion,
          autocompleteMail, btnNextStep, fechaNacimiento, binding_help, name, surname, surname2,
          tvRegisterType, tvRegistered, txtUserCountry, txtUserEspecialidad);
    }
    // Reached only through a break, with id naming the lookup that failed; for example, an absent
    // surname2 view gives a message ending in id/surname2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

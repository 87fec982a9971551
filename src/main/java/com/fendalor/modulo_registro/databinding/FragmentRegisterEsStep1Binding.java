/*
 * Gives typed access to the fragment_register_es_step1 layout under a ScrollView root: six
 * EditTexts, two TextViews, a button, an ImageView, a LinearLayout and an included help section.
 * Inflation and binding are separate steps, so a view inflated elsewhere can still be bound, and
 * both inflate overloads end in bind. bind resolves every child in a fixed order. It either
 * returns a fully populated binding or throws with the first id it could not find.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class FragmentRegisterEsStep1Binding implements ViewBinding {
  /**
   * Kept private behind getRoot, which returns the ScrollView type rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText anoGraduacion;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final EditText fechaNacimiento;

  /**
   * Holds the nested binding for the included help layout, so its children are reached through
   * this field rather than directly.
   */
  @NonNull
  public final HelpSectionBinding help;

  @NonNull
  public final EditText name;

  /**
   * Declared as LinearLayout. If the view under rl_select_espec is another type, bind fails with a
   * ClassCastException at its lookup.
   */
  @NonNull
  public final LinearLayout rlSelectEspec;

  @NonNull
  public final ImageView spinnerIcon;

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

  private FragmentRegisterEsStep1Binding(@NonNull ScrollView rootView,
      @NonNull EditText anoGraduacion, @NonNull Button btnNextStep,
      @NonNull EditText fechaNacimiento, @NonNull HelpSectionBinding help, @NonNull EditText name,
      @NonNull LinearLayout rlSelectEspec, @NonNull ImageView spinnerIcon,
      @NonNull EditText surname, @NonNull EditText surname2, @NonNull TextView tvRegisterType,
      @NonNull TextView tvRegistered, @NonNull EditText txtUserEspec) {
    this.rootView = rootView;
    this.anoGraduacion = anoGraduacion;
    this.btnNextStep = btnNextStep;
    this.fechaNacimiento = fechaNacimiento;
    this.help = help;
    this.name = name;
    this.rlSelectEspec = rlSelectEspec;
    this.spinnerIcon = spinnerIcon;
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
  public static FragmentRegisterEsStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root gets no layout params and is not attached; the
    // caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterEsStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than the
    // parent, which bind needs in order to cast it to ScrollView.
    View root = inflater.inflate(R.layout.fragment_register_es_step1, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; a null parent with attachToParent true throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterEsStep1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so at a break it holds exactly the id that was
    // missing.
    missingId: {
      id = R.id.ano_graduacion;
      EditText anoGraduacion = ViewBindings.findChildViewById(rootView, id);
      if (anoGraduacion == null) {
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
      // The include is bound before the remaining lookups, so a failure inside the help layout
      // surfaces before any later missing view is reported.
      HelpSectionBinding bindingHelp = HelpSectionBinding.bind(help);

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rl_select_espec;
      LinearLayout rlSelectEspec = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectEspec == null) {
        break missingId;
      }

      id = R.id.spinner_icon;
      ImageView spinnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (spinnerIcon == null) {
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

      return new FragmentRegisterEsStep1Binding((ScrollView) rootView, anoGraduacion, btnNextStep,
          fechaNacimiento, bindingHelp, name, rlSelectEspec, spinnerIcon, surname, surname2,
          tvRegisterType, tvRegistered, txtUserEspec);
    }
    // For instance, if every view up to spinner_icon exists but surname does not, the break leaves
    // id at R.id.surname and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_register_mx_step1 layout, so callers reach
 * them through fields rather than repeated id lookups. Both inflate methods end in bind, and bind
 * can also be called on a view tree that already exists. bind looks up every required view once,
 * builds a nested HelpSectionBinding for the help view, and passes everything to the private
 * constructor. A returned instance therefore has every field set and none null. If any view is
 * absent, bind throws an exception naming its id, so no partly filled binding is ever returned.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class FragmentRegisterMxStep1Binding implements ViewBinding {
  /**
   * The layout's outermost view. bind casts the view it receives to ScrollView, so getRoot can
   * return that exact type and callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and set once in the constructor, so it keeps pointing at the view
   * found at bind time even if the tree changes later.
   */
  @NonNull
  public final EditText anoGraduacion;

  @NonNull
  public final AutoCompleteTextView autocompleteMail;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final EditText cedula;

  @NonNull
  public final EditText fechaNacimiento;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * This is a nested binding rather than a plain view. HelpSectionBinding.bind builds it over the
   * children of the view with id help, and its getRoot is that view.
   */
  @NonNull
  public final HelpSectionBinding help;

  @NonNull
  public final AppCompatImageView iconHelpCedula;

  @NonNull
  public final ImageView imgCarnet;

  @NonNull
  public final ImageView imgCarnet2;

  @NonNull
  public final TextView lblImagen;

  @NonNull
  public final LinearLayout llFoto;

  @NonNull
  public final EditText name;

  @NonNull
  public final LinearLayoutCompat rlCedula;

  @NonNull
  public final RelativeLayout rlFoto;

  @NonNull
  public final TextView rlHelpCedula;

  @NonNull
  public final LinearLayout rlSelectUni;

  @NonNull
  public final EditText surname;

  @NonNull
  public final EditText surname2;

  @NonNull
  public final TextView tvRegisterType;

  @NonNull
  public final TextView tvRegistered;

  @NonNull
  public final EditText txtUserUni;

  /**
   * Private, so instances come only from bind, which has already rejected every null view before
   * calling it.
   */
  private FragmentRegisterMxStep1Binding(@NonNull ScrollView rootView,
      @NonNull EditText anoGraduacion, @NonNull AutoCompleteTextView autocompleteMail,
      @NonNull Button btnNextStep, @NonNull EditText cedula, @NonNull EditText fechaNacimiento,
      @NonNull FrameLayout frameLayout, @NonNull HelpSectionBinding help,
      @NonNull AppCompatImageView iconHelpCedula, @NonNull ImageView imgCarnet,
      @NonNull ImageView imgCarnet2, @NonNull TextView lblImagen, @NonNull LinearLayout llFoto,
      @NonNull EditText name, @NonNull LinearLayoutCompat rlCedula, @NonNull RelativeLayout rlFoto,
      @NonNull TextView rlHelpCedula, @NonNull LinearLayout rlSelectUni, @NonNull EditText surname,
      @NonNull EditText surname2, @NonNull TextView tvRegisterType, @NonNull TextView tvRegistered,
      @NonNull EditText txtUserUni) {
    this.rootView = rootView;
    this.anoGraduacion = anoGraduacion;
    this.autocompleteMail = autocompleteMail;
    this.btnNextStep = btnNextStep;
    this.cedula = cedula;
    this.fechaNacimiento = fechaNacimiento;
    this.frameLayout = frameLayout;
    this.help = help;
    this.iconHelpCedula = iconHelpCedula;
    this.imgCarnet = imgCarnet;
    this.imgCarnet2 = imgCarnet2;
    this.lblImagen = lblImagen;
    this.llFoto = llFoto;
    this.name = name;
    this.rlCedula = rlCedula;
    this.rlFoto = rlFoto;
    this.rlHelpCedula = rlHelpCedula;
    this.rlSelectUni = rlSelectUni;
    this.surname = surname;
    this.surname2 = surname2;
    this.tvRegisterType = tvRegisterType;
    this.tvRegistered = tvRegistered;
    this.txtUserUni = txtUserUni;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same view that was passed to bind, not a copy.
    return rootView;
  }

  @NonNull
  public static FragmentRegisterMxStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes that depend on a container are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterMxStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout's own root rather than
    // parent. Passing parent still lets LayoutParams be generated for root. Attaching is then done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_register_mx_step1, parent, false);
    // A true flag needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterMxStep1Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // The lookups run in a fixed order, so if several views are absent only the first one in this
    // order is reported.
    missingId: {
      id = R.id.ano_graduacion;
      // findChildViewById searches the children of rootView and their descendants, but not
      // rootView itself. It returns null if rootView is not a ViewGroup, and when several match,
      // the first child subtree holding a match wins.
      EditText anoGraduacion = ViewBindings.findChildViewById(rootView, id);
      if (anoGraduacion == null) {
        break missingId;
      }

      id = R.id.autocomplete_mail;
      AutoCompleteTextView autocompleteMail = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteMail == null) {
        break missingId;
      }

      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.cedula;
      EditText cedula = ViewBindings.findChildViewById(rootView, id);
      if (cedula == null) {
        break missingId;
      }

      id = R.id.fecha_nacimiento;
      EditText fechaNacimiento = ViewBindings.findChildViewById(rootView, id);
      if (fechaNacimiento == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.help;
      // help is fetched as a plain View because HelpSectionBinding.bind casts it to LinearLayout
      // and looks up its three image views itself.
      View help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }
      // If one of the three inner views is absent, this call throws with that inner id, ending
      // this method before any of the lookups below run.
      HelpSectionBinding binding_help = HelpSectionBinding.bind(help);

      id = R.id.icon_help_cedula;
      AppCompatImageView iconHelpCedula = ViewBindings.findChildViewById(rootView, id);
      if (iconHelpCedula == null) {
        break missingId;
      }

      id = R.id.img_carnet;
      ImageView imgCarnet = ViewBindings.findChildViewById(rootView, id);
      if (imgCarnet == null) {
        break missingId;
      }

      id = R.id.img_carnet_2;
      ImageView imgCarnet2 = ViewBindings.findChildViewById(rootView, id);
      if (imgCarnet2 == null) {
        break missingId;
      }

      id = R.id.lbl_imagen;
      TextView lblImagen = ViewBindings.findChildViewById(rootView, id);
      if (lblImagen == null) {
        break missingId;
      }

      id = R.id.ll_foto;
      LinearLayout llFoto = ViewBindings.findChildViewById(rootView, id);
      if (llFoto == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rl_cedula;
      LinearLayoutCompat rlCedula = ViewBindings.findChildViewById(rootView, id);
      if (rlCedula == null) {
        break missingId;
      }

      id = R.id.rl_foto;
      RelativeLayout rlFoto = ViewBindings.findChildViewById(rootView, id);
      if (rlFoto == null) {
        break missingId;
      }

      id = R.id.rl_help_cedula;
      TextView rlHelpCedula = ViewBindings.findChildViewById(rootView, id);
      if (rlHelpCedula == null) {
        break missingId;
      }

      id = R.id.rl_select_uni;
      LinearLayout rlSelectUni = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectUni == null) {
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

      id = R.id.txt_user_uni;
      EditText txtUserUni = ViewBindings.findChildViewById(rootView, id);
      if (txtUserUni == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ScrollView, even when every
      // child view was found.
      return new FragmentRegisterMxStep1Binding((ScrollView) rootView, anoGraduacion,
          autocompleteMail, btnNextStep, cedula, fechaNacimiento, frameLayout, binding_help,
          iconHelpCedula, imgCarnet, imgCarnet2, lblImagen, llFoto, name, rlCedula, rlFoto,
          rlHelpCedula, rlSelectUni, surname, surname2, tvRegisterType, tvRegistered, txtUserUni);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message names the view; for example, it ends in id/cedula
    // when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a null return, so callers
    // never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

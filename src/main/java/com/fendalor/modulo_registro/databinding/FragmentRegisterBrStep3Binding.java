/*
 * Gives typed access to the eight required views of the fragment_register_br_step3 layout, whose
 * root is a LinearLayout: an AutoCompleteTextView, two EditTexts, a checkbox, a RelativeLayout, a
 * button and two TextViews. inflate produces the root view and hands it to bind. bind looks up
 * each child by id and constructs the binding only when all are present, otherwise it throws with
 * the first missing id.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

public final class FragmentRegisterBrStep3Binding implements ViewBinding {
  /**
   * getRoot returns this field typed as LinearLayout. Because bind casts the root, any other root
   * type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autocompleteMail;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final AppCompatCheckBox cbTerms;

  @NonNull
  public final RelativeLayout helpPassTooltip;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText repassword;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvInfoDesc;

  /**
   * Private, so every instance comes from bind after all eight lookups succeed.
   */
  private FragmentRegisterBrStep3Binding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView autocompleteMail, @NonNull Button btnNextStep,
      @NonNull AppCompatCheckBox cbTerms, @NonNull RelativeLayout helpPassTooltip,
      @NonNull EditText password, @NonNull EditText repassword, @NonNull TextView tvInfo,
      @NonNull TextView tvInfoDesc) {
    this.rootView = rootView;
    this.autocompleteMail = autocompleteMail;
    this.btnNextStep = btnNextStep;
    this.cbTerms = cbTerms;
    this.helpPassTooltip = helpPassTooltip;
    this.password = password;
    this.repassword = repassword;
    this.tvInfo = tvInfo;
    this.tvInfoDesc = tvInfoDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBrStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBrStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Attaching is the explicit addView below, which requires
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_register_br_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBrStep3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed check jump straight to the error path, with id still
    // holding the failing lookup.
    missingId: {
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

      id = R.id.cb_terms;
      // findChildViewById is generic. If this id resolves to a view that is not an
      // AppCompatCheckBox, the assignment throws a ClassCastException instead of reaching the null
      // check.
      AppCompatCheckBox cbTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbTerms == null) {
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

      return new FragmentRegisterBrStep3Binding((LinearLayout) rootView, autocompleteMail,
          btnNextStep, cbTerms, helpPassTooltip, password, repassword, tvInfo, tvInfoDesc);
    }
    // If tv_info_desc is the only missing view, every earlier check passes, id equals
    // R.id.tv_info_desc, and its full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

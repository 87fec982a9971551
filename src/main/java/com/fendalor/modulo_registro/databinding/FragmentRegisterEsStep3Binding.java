/*
 * Gives typed access to the fragment_register_es_step3 layout under a LinearLayout root: an
 * AutoCompleteTextView, two EditTexts, a checkbox, a RelativeLayout, a button and two TextViews.
 * The inflate overloads produce the view and delegate to bind. bind looks up each view in a fixed
 * order and builds the binding only once all eight are found, or throws a NullPointerException
 * naming the first missing one.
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

public final class FragmentRegisterEsStep3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autocompleteMail;

  @NonNull
  public final Button btnNextStep;

  /**
   * Typed as AppCompatCheckBox. The lookup in bind throws a ClassCastException if the view under
   * cb_terms is of another type.
   */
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
   * Private and called only from bind, so a constructed instance always holds all eight views.
   */
  private FragmentRegisterEsStep3Binding(@NonNull LinearLayout rootView,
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
  public static FragmentRegisterEsStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterEsStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value as the layout's own root, which bind casts to
    // LinearLayout. attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_register_es_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterEsStep3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed check jumps past the constructor with id still set to the id just searched for.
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

      // Reached only when all eight lookups found their views. The root cast fails with a
      // ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentRegisterEsStep3Binding((LinearLayout) rootView, autocompleteMail, btnNextStep,
          cbTerms, helpPassTooltip, password, repassword, tvInfo, tvInfoDesc);
    }
    // If only repassword is missing, the five earlier checks pass, id is R.id.repassword at the
    // break, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the fragment_int_registro_step3 layout under a LinearLayout root: an
 * autocomplete email field, two password fields, a terms checkbox, a tooltip container, two info
 * labels and a next-step button. The inflate overloads turn the layout into views, and bind then
 * resolves the eight ids in a fixed sequence. It returns a fully populated binding or throws on
 * the first absent id. No state is shared between instances; each bind call produces a new object.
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

public final class FragmentIntRegistroStep3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AutoCompleteTextView, so the view under autocomplete_mail must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final AutoCompleteTextView autocompleteMail;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final AppCompatCheckBox cbTerms;

  /**
   * A RelativeLayout container rather than a text view; bind casts whatever carries this id to
   * RelativeLayout.
   */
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

  private FragmentIntRegistroStep3Binding(@NonNull LinearLayout rootView,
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
  public static FragmentIntRegistroStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach; the caller adds getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntRegistroStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_int_registro_step3, parent, false);
    if (attachToParent) {
      // Skipping the inflater's own attach keeps one path for both cases; parent must not be null
      // when this branch runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntRegistroStep3Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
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
      // A missing checkbox leaves id at R.id.cb_terms, which the code after the block turns into
      // the reported resource name.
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

      // The root cast requires a LinearLayout at the top of the layout; otherwise a
      // ClassCastException takes the place of the missing-view error.
      return new FragmentIntRegistroStep3Binding((LinearLayout) rootView, autocompleteMail,
          btnNextStep, cbTerms, helpPassTooltip, password, repassword, tvInfo, tvInfoDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException even though nothing was dereferenced; callers that
    // catch it get the resource name in the message, such as one ending in id/password.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

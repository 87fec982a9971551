/*
 * Gives typed access to the views of the fragment_register_br_step2 layout, whose root is a
 * ScrollView. Both inflate overloads end in bind. bind looks up eleven required children by id in
 * a fixed order, wraps the help include in its own binding, and builds the instance only when
 * nothing is missing. The first missing view stops the lookup at once and raises a
 * NullPointerException naming that id, so a returned binding never holds a null field.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class FragmentRegisterBrStep2Binding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root to ScrollView, so a layout with another root
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Stores the nested binding for the included help layout, built from the view found under
   * R.id.help, rather than the raw view.
   */
  @NonNull
  public final HelpSectionBinding help;

  @NonNull
  public final ImageView imgCarnet;

  @NonNull
  public final ImageView imgCarnet2;

  @NonNull
  public final EditText numColegiado;

  @NonNull
  public final RelativeLayout rlSelectEspec;

  @NonNull
  public final TextView tvInfo1;

  @NonNull
  public final TextView tvInfo2;

  @NonNull
  public final TextView tvRegisterType;

  @NonNull
  public final EditText txtUserEspec;

  private FragmentRegisterBrStep2Binding(@NonNull ScrollView rootView, @NonNull Button btnNextStep,
      @NonNull FrameLayout frameLayout, @NonNull HelpSectionBinding help,
      @NonNull ImageView imgCarnet, @NonNull ImageView imgCarnet2, @NonNull EditText numColegiado,
      @NonNull RelativeLayout rlSelectEspec, @NonNull TextView tvInfo1, @NonNull TextView tvInfo2,
      @NonNull TextView tvRegisterType, @NonNull EditText txtUserEspec) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.frameLayout = frameLayout;
    this.help = help;
    this.imgCarnet = imgCarnet;
    this.imgCarnet2 = imgCarnet2;
    this.numColegiado = numColegiado;
    this.rlSelectEspec = rlSelectEspec;
    this.tvInfo1 = tvInfo1;
    this.tvInfo2 = tvInfo2;
    this.tvRegisterType = tvRegisterType;
    this.txtUserEspec = txtUserEspec;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBrStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBrStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when a parent is given, so the parent only supplies
    // layout params and attaching happens in the addView call. attachToParent true with a null
    // parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_register_br_step2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBrStep2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id before its lookup, so a break leaves id set to the view that was not
    // found. The first missing view in this order is the one reported, even if later ones are
    // missing too.
    missingId: {
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.help;
      View help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }
      // Only the include's root is checked here. Its inner views are resolved by
      // HelpSectionBinding.bind, and any failure there propagates unchanged.
      HelpSectionBinding bindingHelp = HelpSectionBinding.bind(help);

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

      id = R.id.num_colegiado;
      EditText numColegiado = ViewBindings.findChildViewById(rootView, id);
      if (numColegiado == null) {
        break missingId;
      }

      id = R.id.rl_select_espec;
      RelativeLayout rlSelectEspec = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectEspec == null) {
        break missingId;
      }

      id = R.id.tv_info1;
      TextView tvInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo1 == null) {
        break missingId;
      }

      id = R.id.tv_info2;
      TextView tvInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo2 == null) {
        break missingId;
      }

      id = R.id.tv_register_type;
      TextView tvRegisterType = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterType == null) {
        break missingId;
      }

      id = R.id.txt_user_espec;
      EditText txtUserEspec = ViewBindings.findChildViewById(rootView, id);
      if (txtUserEspec == null) {
        break missingId;
      }

      return new FragmentRegisterBrStep2Binding((ScrollView) rootView, btnNextStep, frameLayout,
          bindingHelp, imgCarnet, imgCarnet2, numColegiado, rlSelectEspec, tvInfo1, tvInfo2,
          tvRegisterType, txtUserEspec);
    }
    // Reached only through a break. For example, if the button and frameLayout are found but help
    // is not, id equals R.id.help and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

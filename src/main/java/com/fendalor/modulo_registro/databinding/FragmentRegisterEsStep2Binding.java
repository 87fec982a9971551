/*
 * Gives typed access to the fragment_register_es_step2 layout under a ScrollView root: a button, a
 * FrameLayout, two ImageViews, an EditText, three TextViews and an included help section. inflate
 * creates the view tree and passes its root to bind. bind finds each child by id in declaration
 * order and constructs the binding only if all nine are present; otherwise it throws, naming the
 * first absent id.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class FragmentRegisterEsStep2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Nested binding of the included help layout, created in bind from the view under R.id.help.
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
  public final TextView tvInfo1;

  @NonNull
  public final TextView tvInfo2;

  @NonNull
  public final TextView tvRegisterType;

  /**
   * Reached only from bind, after every view has been checked, so none of these arguments is null.
   */
  private FragmentRegisterEsStep2Binding(@NonNull ScrollView rootView,
      @NonNull Button btnNextStep, @NonNull FrameLayout frameLayout, @NonNull HelpSectionBinding help,
      @NonNull ImageView imgCarnet, @NonNull ImageView imgCarnet2, @NonNull EditText numColegiado,
      @NonNull TextView tvInfo1, @NonNull TextView tvInfo2, @NonNull TextView tvRegisterType) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.frameLayout = frameLayout;
    this.help = help;
    this.imgCarnet = imgCarnet;
    this.imgCarnet2 = imgCarnet2;
    this.numColegiado = numColegiado;
    this.tvInfo1 = tvInfo1;
    this.tvInfo2 = tvInfo2;
    this.tvRegisterType = tvRegisterType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterEsStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterEsStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only shapes the root's layout params. The inflater is told not to
    // attach so that it returns the layout root, and attaching is left to addView.
    View root = inflater.inflate(R.layout.fragment_register_es_step2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterEsStep2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // This labeled block is the single exit: every failed check breaks out of it, skipping the
    // constructor and falling through to the error lines.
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
      // The include is looked up as a plain View and then wrapped, so only its presence is checked
      // at this level.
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

      // The cast assumes the inflated root is a ScrollView; any other root type throws a
      // ClassCastException here.
      return new FragmentRegisterEsStep2Binding((ScrollView) rootView, btnNextStep, frameLayout,
          bindingHelp, imgCarnet, imgCarnet2, numColegiado, tvInfo1, tvInfo2, tvRegisterType);
    }
    // With id at, say, R.id.img_carnet_2 after a break, getResourceName turns it into the full
    // resource name placed after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the dialog_filter layout under a ConstraintLayout root: a
 * cancel button, a background view, a progress bar, a list, a search field and a title. Both
 * inflate overloads produce the root view and pass it to bind. bind looks up the six ids in
 * declaration order and either builds the binding or throws, naming the first missing id. The
 * fields are public and final, so holders read them directly after construction.
 */
package com.fendalor.modulo_registro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendalor.modulo_registro.R;

public final class DialogFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final View dummyBackground;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final AppCompatEditText txtSearch;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so every instance comes from bind, which has already rejected any null view before
   * calling it.
   */
  private DialogFilterBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull View dummyBackground, @NonNull ProgressBar progress,
      @NonNull RecyclerView rvItems, @NonNull AppCompatEditText txtSearch,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.dummyBackground = dummyBackground;
    this.progress = progress;
    this.rvItems = rvItems;
    this.txtSearch = txtSearch;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from its attributes, while
    // false leaves the actual attach to the step below.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment rather than returning null.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.dummy_background;
      // Looked up as a plain View, so any widget class with this id satisfies the binding.
      View dummyBackground = ViewBindings.findChildViewById(rootView, id);
      if (dummyBackground == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.txt_search;
      AppCompatEditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all children were found, so a
      // different root class fails at this point.
      return new DialogFilterBinding((ConstraintLayout) rootView, btnCancel, dummyBackground,
          progress, rvItems, txtSearch, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

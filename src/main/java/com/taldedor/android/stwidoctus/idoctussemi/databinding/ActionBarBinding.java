/*
 * Holds typed references to the RelativeLayout root of the action_bar layout, its title TextView
 * and its four ImageButtons. Callers either inflate the layout or pass a view that is already
 * inflated to bind, and both routes end in bind. bind looks up every required child by id and
 * throws a NullPointerException that names the first one missing. All references are final and set
 * once in the private constructor, so a binding always holds every view.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actionTitle;

  @NonNull
  public final ImageButton btnActionAbbr;

  @NonNull
  public final ImageButton btnActionAutores;

  @NonNull
  public final ImageButton btnActionBack;

  @NonNull
  public final ImageButton btnActionHome;

  private ActionBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView actionTitle,
      @NonNull ImageButton btnActionAbbr, @NonNull ImageButton btnActionAutores,
      @NonNull ImageButton btnActionBack, @NonNull ImageButton btnActionHome) {
    this.rootView = rootView;
    this.actionTitle = actionTitle;
    this.btnActionAbbr = btnActionAbbr;
    this.btnActionAutores = btnActionAutores;
    this.btnActionBack = btnActionBack;
    this.btnActionHome = btnActionHome;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied until the caller
    // adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflated view itself is bound
    // rather than the parent; parent still supplies layout params. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.action_title;
      // Lookups run in this fixed order and search the views beneath rootView, so only the first
      // missing view is reported; with both the back and home buttons absent, the message names
      // btn_action_back.
      TextView actionTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionTitle == null) {
        break missingId;
      }

      id = R.id.btn_action_abbr;
      ImageButton btnActionAbbr = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAbbr == null) {
        break missingId;
      }

      id = R.id.btn_action_autores;
      ImageButton btnActionAutores = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAutores == null) {
        break missingId;
      }

      id = R.id.btn_action_back;
      ImageButton btnActionBack = ViewBindings.findChildViewById(rootView, id);
      if (btnActionBack == null) {
        break missingId;
      }

      id = R.id.btn_action_home;
      ImageButton btnActionHome = ViewBindings.findChildViewById(rootView, id);
      if (btnActionHome == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a RelativeLayout, or this
      // cast throws a ClassCastException.
      return new ActionBarBinding((RelativeLayout) rootView, actionTitle, btnActionAbbr,
          btnActionAutores, btnActionBack, btnActionHome);
    }
    // id still holds the lookup that failed, and getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

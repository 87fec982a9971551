/*
 * Binds the action_bar_simple layout, whose root is itself the title TextView, so no child lookup
 * is needed.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ActionBarSimpleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView actionTitle;

  private ActionBarSimpleBinding(@NonNull TextView rootView, @NonNull TextView actionTitle) {
    this.rootView = rootView;
    this.actionTitle = actionTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached during inflation so bind receives the TextView itself and not the parent.
    View root = inflater.inflate(R.layout.action_bar_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarSimpleBinding bind(@NonNull View rootView) {
    // The only check is for a null root; it throws with the message "rootView" rather than a
    // missing-id message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // actionTitle and rootView are the same object; a root that is not a TextView fails here with
    // a ClassCastException.
    TextView actionTitle = (TextView) rootView;
    return new ActionBarSimpleBinding((TextView) rootView, actionTitle);
  }
}

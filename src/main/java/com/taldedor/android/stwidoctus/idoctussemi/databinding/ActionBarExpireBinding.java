/*
 * Binds the action_bar_expire layout: a RelativeLayout root with a back ImageButton, a logout
 * Button and a title TextView. Both inflate overloads create the view and pass it to bind. bind
 * checks the three children in order and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

public final class ActionBarExpireBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnActionBack;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final TextView toolbarTitle;

  private ActionBarExpireBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnActionBack, @NonNull Button btnLogout,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.btnActionBack = btnActionBack;
    this.btnLogout = btnLogout;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarExpireBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarExpireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the new view; the manual addView then attaches it
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.action_bar_expire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarExpireBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_action_back;
      ImageButton btnActionBack = ViewBindings.findChildViewById(rootView, id);
      if (btnActionBack == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      // The typed lookup is cast on assignment, so if btn_logout is not a Button in the layout,
      // this line throws a ClassCastException.
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // All three views were found; the root must be a RelativeLayout for this cast to succeed.
      return new ActionBarExpireBinding((RelativeLayout) rootView, btnActionBack, btnLogout,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

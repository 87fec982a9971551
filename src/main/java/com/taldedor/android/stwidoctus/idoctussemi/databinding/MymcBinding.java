/*
 * Binds the mymc layout: a LinearLayout root that holds rewind, pause, fast-forward and
 * full-screen buttons, a progress SeekBar and two time labels. Both inflate overloads end in bind.
 * bind resolves every child by id and builds the binding only when all seven children are found,
 * so the final fields are never null afterwards.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;

/**
 * Callers use the public fields directly instead of calling findViewById again; each field refers
 * to a view inside rootView.
 */
public final class MymcBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ffwd;

  @NonNull
  public final ImageButton fullsc;

  @NonNull
  public final SeekBar mediacontrollerProgress;

  @NonNull
  public final ImageButton pause;

  @NonNull
  public final ImageButton rew;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeCurrent;

  private MymcBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ffwd,
      @NonNull ImageButton fullsc, @NonNull SeekBar mediacontrollerProgress,
      @NonNull ImageButton pause, @NonNull ImageButton rew, @NonNull TextView time,
      @NonNull TextView timeCurrent) {
    this.rootView = rootView;
    this.ffwd = ffwd;
    this.fullsc = fullsc;
    this.mediacontrollerProgress = mediacontrollerProgress;
    this.pause = pause;
    this.rew = rew;
    this.time = time;
    this.timeCurrent = timeCurrent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MymcBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and the caller has to add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MymcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, and bind
    // needs that root; parent still supplies the layout parameters for the root.
    View root = inflater.inflate(R.layout.mymc, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MymcBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported
    int id;
    // Any failed lookup breaks out of this labelled block before the constructor runs, and id
    // still holds the id that failed; for example, if pause is absent, id is R.id.pause and no
    // later lookup runs.
    missingId: {
      id = R.id.ffwd;
      ImageButton ffwd = ViewBindings.findChildViewById(rootView, id);
      if (ffwd == null) {
        break missingId;
      }

      id = R.id.fullsc;
      ImageButton fullsc = ViewBindings.findChildViewById(rootView, id);
      if (fullsc == null) {
        break missingId;
      }

      id = R.id.mediacontroller_progress;
      SeekBar mediacontrollerProgress = ViewBindings.findChildViewById(rootView, id);
      if (mediacontrollerProgress == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageButton pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.rew;
      ImageButton rew = ViewBindings.findChildViewById(rootView, id);
      if (rew == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_current;
      TextView timeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (timeCurrent == null) {
        break missingId;
      }

      // The cast expects the mymc root; a root of any other type raises ClassCastException.
      return new MymcBinding((LinearLayout) rootView, ffwd, fullsc, mediacontrollerProgress, pause,
          rew, time, timeCurrent);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

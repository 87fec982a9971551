/*
 * Wraps a video layout with a RelativeLayout root and gives typed access to its VideoView and a
 * MyMediaController named mc. Both inflate methods create the tree and hand it to bind. bind
 * requires both children and throws naming the first one not found.
 */
package com.taldedor.android.stwidoctus.idoctussemi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.MyMediaController;

public final class MultimediaVideoFullBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MyMediaController mc;

  @NonNull
  public final VideoView videoView;

  private MultimediaVideoFullBinding(@NonNull RelativeLayout rootView,
      @NonNull MyMediaController mc, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.mc = mc;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultimediaVideoFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultimediaVideoFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout parameters without attaching it; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.multimedia_video_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultimediaVideoFullBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // mc is checked before videoView, so if both are absent the message names mc and videoView is
    // never looked up.
    missingId: {
      id = R.id.mc;
      MyMediaController mc = ViewBindings.findChildViewById(rootView, id);
      if (mc == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new MultimediaVideoFullBinding((RelativeLayout) rootView, mc, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

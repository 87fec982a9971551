/*
 * Plays one video full screen from a URI passed in the launching Intent, starting at a given
 * position. onCreate sets up the window and a progress dialog, reads the extras and calls
 * startVideo. startVideo wires the touch, prepared and error listeners and then loads the URI. The
 * dialog stays up until the player is prepared or fails, or the activity is destroyed, and the
 * MyMediaController is attached only once
 * the video width is known. onPause stops playback, and playback is only started again from
 * onCreate.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.views.MyMediaController;

public class FendalorVideoFullActivity extends Activity {
    private static final boolean D = false;
    private static final String TAG = "ActivityPatologias";
    VideoView videoView;
    private Uri myUri;
    private long idMedia;
    private ProgressDialog dialog;
    private MyMediaController mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.multimedia_video_full);
        dialog = new ProgressDialog(FendalorVideoFullActivity.this);
        dialog.setMessage(getResources().getString(R.string.ID_2900_cargando_multimedia));
        // Cancelable, so the user can close the dialog while the video loads; onPrepared checks
        // isShowing for that case.
        dialog.setCancelable(true);
        dialog.show();

        Intent intent = getIntent();
        // The Intent must carry a "uri" string extra; with no extras at all, or no such key, this
        // line or Uri.parse throws.
        String uriString = intent.getExtras().getString("uri");
        myUri = Uri.parse(uriString);
        // Missing "pos" or "id" extras default to 0, so playback then starts at the beginning.
        int posicion = intent.getIntExtra("pos", 0);
        idMedia = intent.getLongExtra("id", 0);
        startVideo(posicion);

    }

    private void startVideo(int position) {
        videoView = (VideoView) findViewById(R.id.videoView);
        mc = (MyMediaController) findViewById(R.id.mc);
        mc.setVisibility(View.VISIBLE);
        // Returning false leaves the event unconsumed, so the VideoView's own touch handling still
        // runs after the visibility toggle.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mc.isShown()) {
                    mc.setVisibility(View.GONE);
                } else {
                    mc.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Any exception from dismissing is swallowed, so the controller setup below still
                // runs.
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }
                // A width above 0 means the size is already known and the controller is attached
                // at once; at 0 the same setup waits for the size callback.
                if (mp.getVideoWidth() > 0) {
                    // These five calls are repeated word for word in the size-changed path, so a
                    // change here must be made in both places.
                    mc.setAnchorView(null);
                    mc.setMediaPlayer(videoView);
                    mc.setEnabled(true);
                    mc.show(0);
                    mc.start();

                } else {
                    // Wait until the video size is known before attaching the controller
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            mc.setAnchorView(null);
                            mc.setMediaPlayer(videoView);
                            mc.setEnabled(true);
                            mc.show(0);
                            mc.start();
                        }
                    });
                }

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Returning false reports the error as not handled, which leaves VideoView's
                // default error handling in place.
                return false;
            }
        });


        // seekTo and start are issued before the player is prepared; VideoView keeps the position
        // and the start request and applies them once preparation completes.
        videoView.setVideoURI(myUri);
        videoView.seekTo(position);
        videoView.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        // stopPlayback releases the player, so after the activity resumes the video stays stopped
        // until the activity is created again.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only delegates; back finishes the activity, and onPause then stops the video.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

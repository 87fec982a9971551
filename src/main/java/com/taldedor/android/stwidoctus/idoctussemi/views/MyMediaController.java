/*
 * Playback controls laid out in the screen itself (layout mymc) rather than in a pop-up window:
 * rewind 5 s, play/pause, forward 15 s, leave the full-screen player, a seek bar and the current
 * and total times, refreshed every second from show() on while the screen is up.
 */
package com.taldedor.android.stwidoctus.idoctussemi.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.taldedor.android.stwidoctus.idoctussemi.databinding.MymcBinding;

import java.util.Locale;

/**
 * Controls inflated into this view's own layout and driven by the MediaPlayerControl given to
 * setMediaPlayer. The click and seek-bar listeners use player without a null check, so
 * setMediaPlayer must run before the user can reach them.
 */
public class MyMediaController extends FrameLayout {

    /**
     * Skip sizes in milliseconds, added to or taken from the current position and passed to seekTo
     * as they are.
     */
    private static final int PASO_REW = 5000;
    private static final int PASO_FFWD = 15000;
    /**
     * Seek-bar scale: progress is the position in thousandths of the duration, so 30000 ms of
     * 120000 ms shows as 250.
     */
    private static final int MAX_PROGRESO = 1000;

    private final MymcBinding mc;
    private MediaController.MediaPlayerControl player;

    /**
     * Hides the controls. show() removes any pending copy before posting a new one, so only the
     * latest timeout hides them.
     */
    private final Runnable ocultar = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    /**
     * Refreshes the bar and the times, then posts itself again a second later. The loop ends once
     * the view is detached or has no player, and show() starts it again.
     */
    private final Runnable actualizarProgreso = new Runnable() {
        @Override
        public void run() {
            if (player != null && isAttachedToWindow()) {
                int posicion = player.getCurrentPosition();
                int duracion = player.getDuration();
                // A zero or unknown duration would divide by zero, so the bar keeps its last
                // value. The long cast keeps 1000 × position from overflowing int past 2147483 ms,
                // about 35.8 minutes.
                if (duracion > 0) {
                    mc.mediacontrollerProgress.setProgress((int) ((long) MAX_PROGRESO * posicion / duracion));
                }
                mc.timeCurrent.setText(formatTiempo(posicion));
                mc.time.setText(formatTiempo(duracion));
                postDelayed(this, 1000);
            }
        }
    };

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attach set to true, so the mymc views become children of this FrameLayout.
        mc = MymcBinding.inflate(LayoutInflater.from(context), this, true);
        mc.mediacontrollerProgress.setMax(MAX_PROGRESO);
        mc.pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updatePausePlay();
            }
        });
        mc.rew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getCurrentPosition() - PASO_REW);
            }
        });
        mc.ffwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getCurrentPosition() + PASO_FFWD);
            }
        });
        // Leaving full screen finishes the host, which needs the view's context to be an Activity;
        // with any other context the cast throws.
        mc.fullsc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        mc.mediacontrollerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, because the update loop's own setProgress calls arrive
                // with fromUser false. With a 120000 ms duration, progress 250 seeks to 30000.
                if (fromUser) {
                    player.seekTo((int) ((long) player.getDuration() * progress / MAX_PROGRESO));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Los controles están en el propio layout: sin ancla (null) el host los muestra y oculta; con
     * ancla, pulsar sobre ella los muestra u oculta.
     */
    public void setAnchorView(View anchor) {
        if (anchor != null) {
            anchor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(isShown() ? GONE : VISIBLE);
                }
            });
        }
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the frame alone leaves its children clickable, so each control is switched as
        // well.
        super.setEnabled(enabled);
        mc.pause.setEnabled(enabled);
        mc.rew.setEnabled(enabled);
        mc.ffwd.setEnabled(enabled);
        mc.fullsc.setEnabled(enabled);
        mc.mediacontrollerProgress.setEnabled(enabled);
    }

    /**
     * Muestra los controles; con timeout > 0 (ms) se ocultan pasado ese tiempo, con 0 siguen visibles
     */
    public void show(int timeout) {
        setVisibility(VISIBLE);
        removeCallbacks(ocultar);
        if (timeout > 0) {
            postDelayed(ocultar, timeout);
        }
        // Removing the callback first keeps repeated show() calls from running several refresh
        // loops at once.
        removeCallbacks(actualizarProgreso);
        post(actualizarProgreso);
    }

    /**
     * Reproduce desde la posición actual
     */
    public void start() {
        player.start();
        updatePausePlay();
    }

    private void updatePausePlay() {
        mc.pause.setImageResource(player != null && player.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Minutes are not folded into hours: 75500 ms gives 1:15 and 3725000 ms gives 62:05.
     * Locale.ROOT keeps the digits ASCII whatever the device locale.
     */
    private static String formatTiempo(int ms) {
        int segundos = ms / 1000;
        return String.format(Locale.ROOT, "%d:%02d", segundos / 60, segundos % 60);
    }
}

/*
 * Requests and releases audio focus for the music stream through Android's AudioManager and
 * forwards each focus change code to Unity as text. callInitAudioFocusAgent must run first,
 * because the request and abandon calls use the manager it fetches.
 */
package com.dallania.sdkbridge.audio;

import android.content.Context;
import android.media.AudioManager;

import com.dallania.sdkbridge.BasePlayerActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Audio focus on the music stream; each focus change is told to Unity.
 */
public abstract class BaseAudioFocusAgent implements IAudioFocusAgent {
    private AudioManager audioManager;
    /**
     * One listener instance is kept, so abandonAudioFocus releases the same registration that
     * requestAudioFocus made.
     */
    private final AudioManager.OnAudioFocusChangeListener listener =
            focusChange -> onAudioFocusResult(String.valueOf(focusChange));

    @Override
    public void callInitAudioFocusAgent() {
        audioManager = (AudioManager) UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Whether focus was granted.
     */
    @Override
    public boolean callRequestAudioFocus() {
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void callAbandonAudioFocus() {
        audioManager.abandonAudioFocus(listener);
    }

    @Override
    public void onAudioFocusResult(String result) {
        // result is the raw focus-change constant as text; for example, AUDIOFOCUS_GAIN arrives as
        // "1".
        BasePlayerActivity.sendMessage("recvAudioFocusResult", result);
    }

    @Override
    public BaseAudioFocusAgent getAudioFocusAgent() {
        return this;
    }
}

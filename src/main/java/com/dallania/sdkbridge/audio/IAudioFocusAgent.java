/*
 * Declares the audio focus calls Unity makes, with getAudioFocusAgent handing back the concrete
 * base class.
 */
package com.dallania.sdkbridge.audio;

public interface IAudioFocusAgent {
    void callInitAudioFocusAgent();

    boolean callRequestAudioFocus();

    void callAbandonAudioFocus();

    void onAudioFocusResult(String result);

    BaseAudioFocusAgent getAudioFocusAgent();
}

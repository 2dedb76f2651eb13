/*
 * Receives system media-button intents and turns them into PlayerService broadcasts. Other actions
 * and key-up events are dropped, the pressed key is mapped to one of PlayerService's action
 * strings, and that string is broadcast as a plain intent.
 */
package com.lansano.app.android.huijiayi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media-button receiver of the player session: turns a headset or media key press into the control
 * broadcast that PlayerService's controlReceiver handles.
 */
public class HuiJiaYiMediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only ACTION_DOWN counts: each press also delivers an ACTION_UP, which would otherwise
        // send a second broadcast for the same press.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String action;
        switch (event.getKeyCode()) {
            // The headset button and the play/pause key share one toggle action.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = PlayerService.ACTION_PLAY_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = PlayerService.ACTION_PLAY;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = PlayerService.ACTION_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = PlayerService.ACTION_STOP;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = PlayerService.ACTION_NEXT;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = PlayerService.ACTION_PREVIOUS;
                break;
            // Any other key code sends nothing.
            default:
                return;
        }
        context.sendBroadcast(new Intent(action));
    }
}

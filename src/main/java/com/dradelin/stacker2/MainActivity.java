/*
 * Keeps the game activity full screen and turns the system Back button into a simulated X key
 * press on the game view. Full-screen flags are reapplied on create, start, resume, regaining
 * focus, and 150 ms after a volume key. Back skips the default handling and starts a thread that
 * sends key down, waits 50 ms, then sends key up.
 */
package com.dradelin.stacker2;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import org.haxe.extension.Extension;
import org.haxe.lime.GameActivity;

public class MainActivity extends GameActivity
{
    private static final String LOG_TAG = "stacker2";
    /**
     * The simulated key is X, not Back, so the game receives X whenever Back is pressed.
     */
    private static final int KEY_CODE = KeyEvent.KEYCODE_X;

    /**
     * Held as a Runnable so onKeyDown can post it with a delay through mHandler.
     */
    private final Runnable activateImmersiveMode = new Runnable() {
        public void run() {
            hideSystemUI();
        }
    };

    // Simulates a press and release of KEY_CODE on the game view, off the UI thread
    protected void sendFakeBackKey()
    {
        final Thread t = new Thread() {
            public void run() {
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                KeyEvent downEvent = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, KEY_CODE, 0);
                Extension.mainView.onKeyDown(KEY_CODE, downEvent);
                Log.d(LOG_TAG, "[MainActivity.sendFakeBackKey] key down");

                try {
                    // An interrupted sleep is only logged, and the up event is still sent, so the
                    // key is not left held down.
                    Thread.sleep(50);
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "[MainActivity.sendFakeBackKey] !!!");
                    Log.d(LOG_TAG, ex.getMessage());
                }

                // The up event takes fresh timestamps, so its downTime is its own time, not the
                // original press time.
                downTime = SystemClock.uptimeMillis();
                eventTime = SystemClock.uptimeMillis();
                KeyEvent upEvent = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_UP, KEY_CODE, 0);
                Extension.mainView.onKeyUp(KEY_CODE, upEvent);
                Log.d(LOG_TAG, "[MainActivity.sendFakeBackKey] key up");
            }
        };

        t.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Extension.mainView.setFocusableInTouchMode(false);

        hideSystemUI();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never runs the default behaviour that would finish the
        // activity.
        Log.d(LOG_TAG, "[MainActivity.onBackPressed] does nothing ;)");
        sendFakeBackKey();
    }

    private void hideSystemUI() {
        // These flags need API 16. Older devices skip this step and keep their bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int uiOpts = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LOW_PROFILE;

            getWindow().getDecorView().setSystemUiVisibility(uiOpts);
            Log.d(LOG_TAG, "[MainActivity.hideSystemUI] Going full screen");

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The volume event still goes to super below, so the volume still changes.
            mHandler.postDelayed(activateImmersiveMode, 150);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();
    }
}

/*
 * Robolectric tests start the app's launcher activity and check the decor view's system UI flags
 * after lifecycle steps, focus changes and key presses. They also check that Back reaches the game
 * view as key code 52 (X) without finishing the activity. launch stores the decor view in a field
 * that full reads and clears, so launch (directly or through running) must come first.
 */
package com.dradelin.stacker2;

import static android.view.KeyEvent.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.haxe.extension.Extension;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    View decor;

    // Creates the activity that the launcher intent names, as the host does.
    ActivityController<Activity> launch() throws Exception {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dradelin.stacker2");
        // The class is looked up by name from the launcher component; the raw Class cast is needed
        // because forName returns Class<?>. Only create() runs here.
        ActivityController<Activity> c = Robolectric.buildActivity((Class) Class.forName(i.getComponent().getClassName()), i).create();
        decor = c.get().getWindow().getDecorView();
        return c;
    }

    Activity running() throws Exception {
        Activity a = launch().start().resume().visible().get();
        // Flags set during startup are cleared, so each test's first full call sees only flags set
        // afterwards.
        decor.setSystemUiVisibility(0);
        return a;
    }

    // Checks for LAYOUT_STABLE | LAYOUT_FULLSCREEN | FULLSCREEN | LOW_PROFILE, or none, then clears.
    void full(boolean set) {
        // 0x100 + 0x400 + 0x4 + 0x1 = 0x505.
        assertEquals(set ? 0x505 : 0, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
    }

    void key(Activity a, int action, int code) {
        a.dispatchKeyEvent(new KeyEvent(action, code));
    }

    @Test
    public void start() throws Exception {
        ActivityController<Activity> c = launch();
        // The stub sets this to true in onCreate, so false shows the launched activity turned it
        // off after that.
        assertFalse(Extension.mainView.isFocusableInTouchMode());
        full(true);
        c.start();
        full(true);
        c.resume().pause();
        full(true);
        c.resume();
        full(true);
    }

    @Test
    public void backSendsXToTheGame() throws Exception {
        Activity a = running();
        key(a, ACTION_DOWN, KEYCODE_BACK);
        key(a, ACTION_UP, KEYCODE_BACK);
        // Polls up to 100 times at 20 ms, about 2 s, until both X events appear in the log.
        for (int n = 0; n < 100 && gameKeys().size() < 2; n++) Thread.sleep(20);
        // The extra wait lets any further X events arrive, so the exact list comparison catches
        // duplicates.
        Thread.sleep(100);
        assertEquals(List.of("down 52", "up 52"), gameKeys());
        assertFalse(a.isFinishing());
    }

    List<String> gameKeys() {
        // Only messages ending in " 52" are kept, so the logged Back events themselves (code 4)
        // are ignored.
        return ShadowLog.getLogsForTag("game").stream().map(l -> l.msg).filter(m -> m.endsWith(" 52")).toList();
    }

    @Test
    public void focusGainedHidesAgain() throws Exception {
        Activity a = running();
        a.onWindowFocusChanged(false);
        full(false);
        a.onWindowFocusChanged(true);
        full(true);
    }

    @Test
    public void volumeHidesAfter150ms() throws Exception {
        Activity a = running();
        key(a, ACTION_DOWN, KEYCODE_VOLUME_UP);
        // After 149 ms the flags must still be clear; the next millisecond reaches 150 ms and they
        // are set.
        idleMainLooper(149, MILLISECONDS);
        full(false);
        idleMainLooper(1, MILLISECONDS);
        full(true);
        // A key that is not a volume key, such as A, must not set the flags even after 1000 ms.
        key(a, ACTION_DOWN, KEYCODE_A);
        idleMainLooper(1000, MILLISECONDS);
        full(false);
    }
}

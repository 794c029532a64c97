// Stand-in for the Lime engine's GameActivity: a plain view stands for the game, logging the keys it gets.
package org.haxe.lime;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import org.haxe.extension.Extension;

public class GameActivity extends Activity
{
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Extension.mainView = new View(this) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                Log.d("game", "down " + keyCode);
                return false;
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                Log.d("game", "up " + keyCode);
                return false;
            }
        };
        Extension.mainView.setFocusableInTouchMode(true);
        setContentView(Extension.mainView);
    }
}

// Stand-in for the Lime engine's Extension: holds the game's view.
package org.haxe.extension;

import android.view.View;

public class Extension
{
    public static View mainView;
}

// Part of a small replacement for the speed-dial control, which no registry serves: FabSpeedDial
// hands the item that the user picks to onMenuItemSelected.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

/**
 * The library's adapter also has onPrepareMenu and onMenuClosed; this stub has neither.
 */
public class SimpleMenuListenerAdapter {
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}

// A small replacement for the speed-dial control, which no registry serves: one button that, when
// tapped, offers the items of the menu resource named by app:fabMenu in a popup menu.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

public class FabSpeedDial extends Button {
    private final int menuRes;
    private SimpleMenuListenerAdapter menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        menuRes = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), FabSpeedDial.this);
                popup.inflate(menuRes);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return menuListener != null && menuListener.onMenuItemSelected(item);
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * The library's setter takes the FabSpeedDial.MenuListener interface; this stub's takes only
     * the adapter class.
     */
    public void setMenuListener(SimpleMenuListenerAdapter menuListener) {
        this.menuListener = menuListener;
    }
}

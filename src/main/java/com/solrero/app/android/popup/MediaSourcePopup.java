package com.solrero.app.android.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A popup offering the picture sources (camera, gallery) from the given layout, shown at the
 * tapped view. The caller attaches the button listeners after show().
 */
public class MediaSourcePopup extends PopupHelper {

    /**
     * Both callers pass 1 as the second argument; nothing here reads it.
     */
    public MediaSourcePopup(Context context, int style, int layoutResource) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(layoutResource, null));
    }

    public void show(View anchor) {
        prepare();
        popupWindow.showAsDropDown(anchor);
    }
}

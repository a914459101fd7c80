/*
 * Wraps a focusable PopupWindow that closes itself on a touch outside its bounds. A caller sets
 * the content view first, then calls prepare, which checks that a view was given, runs the
 * prepareContent step, sizes the window to wrap its content and attaches the view again. dismiss
 * closes the window.
 */
package com.solrero.app.android.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    private final Context context;
    public final PopupWindow popupWindow;
    final WindowManager windowManager;
    // cached contentView
    private View contentView;
    protected Drawable background = null;

    PopupHelper(Context context) {
        this.context = context;

        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // ACTION_OUTSIDE dismisses the window and is consumed; every other event returns false and
        // is handled normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Focusable, so the popup takes key input while shown.
        popupWindow.setFocusable(true);
        popupWindow.update();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Throws IllegalStateException if setContentView has not been called; the size is reset to
     * WRAP_CONTENT on each call.
     */
    void prepare() {
        if (contentView == null) throw new IllegalStateException(
                "setContentView was not called with a view to display.");

        prepareContent();

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }


    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onDismiss() {
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Sets the content view.
     *
     * @param contentView the content view to use as popup
     */
    void setContentView(View contentView) {
        // Cached so prepare can check for it and attach it again.
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    /**
     * Runs before the content view is applied in {@link #prepare()}; does nothing here.
     */
    private void prepareContent() {
    }
}

/*
 * A FrameLayout that inflates the keyboard layout, makes its background transparent and takes
 * mouse data from gamepads. Only the one-argument constructor inflates, registers and measures. It
 * adds a MouseDataListener to GamepadEventRouter, and unregister is the only place here that
 * removes it. Incoming mouse data is posted onto mainLayout as a MouseDataRunnable.
 */
package com.zenverex.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;
import com.zenverex.sdk.lib.R;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class MousePointView extends FrameLayout {

    protected static String TAG = "MousePointView";

    protected FrameLayout mainLayout;

    ImageView pointerImage;
    Context context;

    protected int maxSide = -1;
    protected int minSide = -1;

    protected int statusBarHeight = 0;

    /**
     * Created with the field initialisers, before any constructor body runs, so it exists when the
     * constructor registers it.
     */
    GamepadEventRouter.GamepadListener mouseListener = new MouseDataListener(this);

    /**
     * The status bar height is looked up only while it is still 0 or below, so a failed lookup is
     * tried again on the next call.
     */
    private void measureScreen() {
        if(statusBarHeight<=0)
            statusBarHeight = getStatusBarHeight(context);
        WindowManager windowMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int w = 0, h = 0;
        // API 17 and up uses getRealSize, which includes system bars. Older levels get the app
        // area or the legacy width and height.
        if (android.os.Build.VERSION.SDK_INT <= 12) {
            w = windowMgr.getDefaultDisplay().getWidth();
            h = windowMgr.getDefaultDisplay().getHeight();
        }
        else {
            Point outSize = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                windowMgr.getDefaultDisplay().getRealSize(outSize);
            }
            else {
                windowMgr.getDefaultDisplay().getSize(outSize);
            }
            w = outSize.x;
            h = outSize.y;
        }

        // Sides are stored regardless of orientation. For example, 1080 x 1920 gives maxSide 1920
        // and minSide 1080.
        maxSide = Math.max(w, h);
        minSide = Math.min(w, h);
    }

    protected void hideBackground() {
        mainLayout.getBackground().setAlpha(0);
    }

    /**
     * This constructor neither inflates nor registers, so context and mainLayout stay null and
     * postMouseData would fail.
     */
    public MousePointView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MousePointView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        AndroidUtils.clearInputMethodFocus(getContext());
        findViews();
        hideBackground();
        GamepadEventRouter.addListener(mouseListener);
        measureScreen();
    }

    public void unregister() {
        GamepadEventRouter.removeListener(mouseListener);
    }

    protected void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true);
    }

    final void postMouseData(final int x, final int y,
                             final int mouseBtnData) {
        mainLayout.post(new MouseDataRunnable(this, mouseBtnData, x, y));
    }

    protected void findViews() {
        mainLayout = (FrameLayout)findViewById(R.id.fl_main);
    }

    /*
         * 获取状态栏高度
         * */
    public int getStatusBarHeight(Context context){
        // Reads the status_bar_height id by reflection. Any exception is printed and 0 is
        // returned.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}

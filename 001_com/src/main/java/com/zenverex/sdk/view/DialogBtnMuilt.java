/*
 * Editor for the screen positions of a multi-touch script bound to a ButtonType. The positions
 * come from ButtonConfigManager.getMutiScriptFor, missing ones are placed from defaults, and each
 * point is drawn as a draggable 32 dp icon. dismiss writes the points back as a script through
 * setBtnMutiScript. points and buttonViews are shared between reload, savePlan and the touch
 * listener, which receives this view.
 */
package com.zenverex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DialogBtnMuilt extends RelativeLayout {

    private static final String TAG = "DialogBtnScript";


    Dialog dialog = null;

    View backButton;

    /**
     * Script coordinates in pixels, in button order. The list is only read from the script while
     * it is empty, so edits survive repeated shows.
     */
    List<PointF> points = new LinkedList<>();
    List<ImageView> buttonViews = new LinkedList<>();
    /**
     * Number of points kept and drawn. setButtonCount does not reload, so a new count takes effect
     * on the next show or setPlan.
     */
    int buttonCount = 2;

    private OnTouchListener touchListener = new MuiltTouchListener(this);
    ButtonType plan;



    private DismissCallback dismissCallback;

    interface DismissCallback {
        void dismiss();
    }

    public DialogBtnMuilt(Context context) {
        super(context);
        initView();
    }

    public DialogBtnMuilt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBtnMuilt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_script, this, true);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new MuiltBackClickListener(this));

    }

    private void reload() {
        loadPoints();
        addButtons();
    }


    /**
     * Parses each line starting with "Action:0" as "Action:0,x,y,..." and takes x and y as fields
     * 1 and 2. The "muti" and "Screen" lines that savePlan writes are skipped by this filter.
     */
    private void loadPoints() {
        float f = getContext().getResources().getDisplayMetrics().density;
        if (points.size() == 0) {
            String script = ButtonConfigManager.getMutiScriptFor(plan);
            for (String line : script.split("\n")) {
                if (line.startsWith("Action:0")) {
                    String[] parts = line.split(",");
                    float x = Float.parseFloat(parts[1]);
                    float y = Float.parseFloat(parts[2]);
                    points.add(new PointF(x, y));
                }
            }
        }
        // Missing points are placed on the landscape center row, stepping right by 42 dp. Example:
        // with no points and a count of 2, index is 3 and then 2, giving x = cx − 126·f and x = cx
        // − 84·f.
        while (points.size() < buttonCount) {
            int baseWidth = Math.max(ButtonConfigManager.getOrientedWidth()/2, ButtonConfigManager.getOrientedHeight()/2);
            int baseHeight = Math.min(ButtonConfigManager.getOrientedWidth()/2, ButtonConfigManager.getOrientedHeight()/2);
            int index = 3-points.size();
            points.add(new PointF(baseWidth - index*42*f, baseHeight));
        }
        // Extra parsed points beyond buttonCount are dropped from the end.
        while (points.size() > buttonCount) {
            points.remove(points.size()-1);
        }
    }

    /**
     * Old icons are removed before new ones are added, so repeated reloads do not stack views.
     */
    private void addButtons() {
        for (ImageView buttonView : buttonViews) {
            removeView(buttonView);
        }
        buttonViews.clear();

        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < buttonCount; i++) {
            PointF point = points.get(i);
            ImageView view = new ImageView(getContext());
            // Each icon is 32 dp square. It is offset by 16 dp on both axes so that its center
            // sits on the stored point.
            int len = (int) (32*density);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(len, len);
            view.setLayoutParams(lp);
            view.setX(point.x - 16*density);
            view.setY(point.y - 16*density);
            // The tag carries index i, which matches the icon's position in points.
            view.setTag(i);
            view.setOnTouchListener(touchListener);

            Drawable drawable = plan.getIconDrawable(getContext());
            drawable.setBounds(0, 0, len, len);
            view.setImageDrawable(drawable);
            buttonViews.add(view);
            addView(view);
        }

    }

    /**
     * Pads or trims points to buttonCount, which can differ from the list size if setButtonCount
     * ran after the last reload. Padding uses (0,0), and any point at exactly (0,0) aborts the
     * save with a toast and a false result.
     */
    private boolean savePlan() {
        while (points.size() < buttonCount) {
            points.add(new PointF(0, 0));
        }
        while (points.size() > buttonCount) {
            points.remove(points.size()-1);
        }
        for (PointF point : points) {
            if (point.x == 0 && point.y == 0) {
                CustomToast.makeTextRes(getContext(), R.string.script_btn_set_tip, 3000L).show();
                return false;
            }
        }
        StringBuilder script = new StringBuilder();
        script.append("muti:true\n");
        // width is the larger and height the smaller of the oriented sizes. Example: for
        // 1920×1080, a view wider than tall writes "Screen:1920,1080" and any other shape writes
        // "Screen:1080,1920".
        int width = Math.max(ButtonConfigManager.getOrientedWidth(), ButtonConfigManager.getOrientedHeight());
        int height = Math.min(ButtonConfigManager.getOrientedWidth(), ButtonConfigManager.getOrientedHeight());
        if (getWidth() > getHeight()) {
            script.append(String.format("Screen:%d,%d\n", width, height));
        } else {
            script.append(String.format("Screen:%d,%d\n", height, width));
        }
        for (int i = 0; i < buttonCount; i++) {
            PointF point = points.get(i);
            // Locale.US keeps the decimal point as '.', so the Float.parseFloat in loadPoints can
            // read the values back. The last field is the button index.
            script.append(String.format(Locale.US, "Action:%d,%f,%f,%d\n", 0, point.x, point.y, i));
            if (i > buttonCount -2) break;
        }
        String scriptStr = script.toString();
        ButtonConfigManager.setBtnMutiScript(plan, scriptStr);
        return true;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * The dialog closes first, then the points are saved. The callback and the "saved" toast
     * follow whatever savePlan returns.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        savePlan();
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }

        CustomToast.makeTextRes(getContext(), R.string.save_btnxy_s, 3000L).show();
    }


    /**
     * 显示款
     */
    public void show() {

        // reload runs before the showing check, so calling show again while the dialog is open
        // still rebuilds the icons from points.
        reload();

        if (dialog != null && dialog.isShowing()) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        if (dialog == null) {

            dialog = new FullScreenDialog(getContext(), getRootView(), lp);

            AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());

            dialog.setOnKeyListener(new MuiltKeyListener(this));
        }
        dialog.show();
    }
    /**
     * Reloads immediately, so plan must be set before show, because addButtons asks it for the
     * icon drawable.
     */
    public void setPlan(ButtonType plan) {
        this.plan = plan;
        reload();
    }

    public void setButtonCount(int count) {
        this.buttonCount = count;
    }

    /**
     * 隐藏款
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

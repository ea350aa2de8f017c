/*
 * Editor for the positions of a script's buttons for a ButtonType, read from
 * ButtonConfigManager.getScriptFor. Each point is shown as a numbered, tinted 32 dp icon that the
 * touch listener can move. Unlike the multi-touch editor, hide only closes the dialog and runs the
 * callback, so nothing here writes the points back. The state kept in points persists across
 * shows.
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
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.LinkedList;
import java.util.List;

public class DialogBtnScript extends RelativeLayout {

    private static final String TAG = "DialogBtnScript";


    Dialog dialog = null;

    View backButton;

    List<PointF> points = new LinkedList<>();
    List<ImageView> buttonViews = new LinkedList<>();
    int buttonCount = 2;

    private OnTouchListener touchListener = new ScriptTouchListener(this);
    ButtonType plan;



    private DismissCallback dismissCallback;

    interface DismissCallback {
        void dismiss();
    }

    public DialogBtnScript(Context context) {
        super(context);
        initView();
    }

    public DialogBtnScript(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBtnScript(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_script, this, true);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new ScriptBackClickListener(this));

    }

    private void reload() {
        loadPoints();
        addButtons();
    }


    /**
     * Same parsing, trimming and one-time read as the multi-touch editor, but default points wrap
     * into rows of eight.
     */
    private void loadPoints() {
        float f = getContext().getResources().getDisplayMetrics().density;
        if (points.size() == 0) {
            String script = ButtonConfigManager.getScriptFor(plan);
            for (String line : script.split("\n")) {
                if (line.startsWith("Action:0")) {
                    String[] parts = line.split(",");
                    float x = Float.parseFloat(parts[1]);
                    float y = Float.parseFloat(parts[2]);
                    points.add(new PointF(x, y));
                }
            }
        }
        while (points.size() < buttonCount) {
            int baseWidth = Math.max(ButtonConfigManager.getOrientedWidth()/2, ButtonConfigManager.getOrientedHeight()/2);
            int baseHeight = Math.min(ButtonConfigManager.getOrientedWidth()/2, ButtonConfigManager.getOrientedHeight()/2);
            int index = 3-points.size();
            // Default spacing is 42 dp, with column index%8 and row index/8, where index is 3 −
            // size. Example: size 0 puts the point at cx − 126·f. Size 4 gives index −1, which in
            // Java is −1%8 = −1 and −1/8 = 0, so x = cx + 42·f. Size 11 gives index −8, so x = cx
            // and y = cy + 42·f.
            points.add(new PointF(baseWidth - (index%8)*42*f, baseHeight - (index/8)*42*f));
        }
        while (points.size() > buttonCount) {
            points.remove(points.size()-1);
        }
    }

    private void addButtons() {
        for (ImageView buttonView : buttonViews) {
            removeView(buttonView);
        }
        buttonViews.clear();

        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < buttonCount; i++) {
            PointF point = points.get(i);
            ImageView view = new ImageView(getContext());
            int len = (int) (32*density);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(len, len);
            view.setLayoutParams(lp);
            view.setX(point.x - 16*density);
            view.setY(point.y - 16*density);
            view.setTag(i);
            view.setOnTouchListener(touchListener);
            // The drawable is requested for the 1-based button number, so icon i shows number i+1.
            Drawable drawable = plan.getDrawable(getContext(), i+1);
            drawable.setBounds(0, 0, len, len);
            view.setImageDrawable(drawable);
            // Every icon gets the same active-color tint.
            view.setColorFilter(getResources().getColor(R.color.color_kbv_active));
            buttonViews.add(view);
            addView(view);
        }

    }


    /**
     * The callback runs even if the dialog was not showing.
     */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
    }

    /**
     * 显示款
     */
    public void show() {

        // This runs before the showing check, so each call rebuilds the icons even when the dialog
        // is already open.
        reload();

        if (dialog != null && dialog.isShowing()) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        if (dialog == null) {

            dialog = new FullScreenDialog(getContext(), getRootView(), lp);

            AndroidUtils.setLowProfileUi(dialog.getWindow().getDecorView());

            dialog.setOnKeyListener(new ScriptKeyListener(this));
        }
        dialog.show();
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setPlan(ButtonType plan) {
        this.plan = plan;
        reload();
    }

    /**
     * The new count is applied on the next reload, from show or setPlan.
     */
    public void setButtonCount(int count) {
        this.buttonCount = count;
    }
}

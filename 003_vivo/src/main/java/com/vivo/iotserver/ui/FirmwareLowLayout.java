/*
 * Inflates the low-firmware dialog content and makes its check_tv text view act as a checkbox.
 * Each tap flips a boolean and swaps the left compound drawable between the on and off images. The
 * state starts unchecked and callers read it back through isChecked.
 */
package com.vivo.iotserver.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.iotserver.R;

public class FirmwareLowLayout extends RelativeLayout {
    private Context context;

    private TextView checkView;
    private boolean checked;        // 选中状态false, 不勾选

    public FirmwareLowLayout(Context context) {
        super(context, null);
        this.checked = false;
        this.checkView = null;
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.firmware_low_dialog_layout, this);
        // No tick image is set here; the first one appears on the first toggle, so the initial
        // unchecked look comes from the layout itself.
        checkView = (TextView) findViewById(R.id.check_tv);
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked();
            }
        });
    }

    private void toggleChecked() {
        checked = !checked;                 // 取反
        int drawableId = checked ? R.drawable.vigour_btn_check_on_normal_light_svg : R.drawable.vigour_btn_check_off_normal_light_svg;
        Drawable drawable = context.getDrawable(drawableId);
        checkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);  // 绘制左边勾选图
    }

    public boolean isChecked() {
        return checked;
    }
}

/*
 * Gives DialogBaseImp the dialog_big_alert layout and fills its title, subtitle and content from
 * string resource ids. bindViews finds the three text views and wires the close view to
 * DismissClickListener. onDialogShown then sets the texts from the stored ids.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenverex.sdk.lib.R;

public class AlertDialogBig extends DialogBaseImp {
    private TextView contentView;
    private int contentRes;
    private TextView subTitleView;
    private int subTitleRes;
    private TextView titleView;
    private int titleRes;

    public AlertDialogBig(Context context) {
        super(context);
    }

    public AlertDialogBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertDialogBig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setSubTitleRes(int subTitleRes) {
        this.subTitleRes = subTitleRes;
    }

    public void setContentRes(int contentRes) {
        this.contentRes = contentRes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_big_alert;
    }

    @Override
    protected void bindViews() {
        findViewById(R.id.close).setOnClickListener(new DismissClickListener(this));
        this.titleView = (TextView) findViewById(R.id.title);
        this.subTitleView = (TextView) findViewById(R.id.sub_title);
        this.contentView = (TextView) findViewById(R.id.content);
    }

    @Override
    public void onDialogShown() {
        // All three setters must be called beforehand: each field is passed to setText(int), which
        // looks it up as a string resource, and an unset field is 0.
        this.titleView.setText(this.titleRes);
        this.subTitleView.setText(this.subTitleRes);
        this.contentView.setText(this.contentRes);
    }
}

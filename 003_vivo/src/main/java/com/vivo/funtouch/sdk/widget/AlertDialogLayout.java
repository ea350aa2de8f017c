/*
 * Dialog body view that inflates its layout into itself and exposes setters for the title,
 * subtitle, message, a replaceable content view and up to three buttons held by a VivoMarkupView.
 * Child views are looked up once at construction, and each setter returns silently when its view
 * is missing from the layout. Text setters show a view for non-empty text and hide it otherwise.
 * setButtons chooses the button arrangement from the list size and tags each button with its
 * index, so one shared click listener can tell the buttons apart.
 */
package com.vivo.funtouch.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.funtouch.sdk.R;

import java.util.List;

public class AlertDialogLayout extends RelativeLayout {
    private Context context = null;
    private TextView titleView = null;
    private TextView subTitleView = null;
    private TextView msgView = null;
    private RelativeLayout contentLayout = null;
    private View contentView = null;
    private VivoMarkupView markupView = null;

    /**
     * Inflation runs here, so all view fields are filled before any setter can be called.
     */
    public AlertDialogLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setContext(context);
        initViews();
    }

    public AlertDialogLayout(Context context) {
        this(context, null);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        LayoutInflater.from(this.context).inflate(R.layout.funtouch_alertdialog_layout, this);
        this.titleView = (TextView) findViewById(R.id.title_tv);
        this.subTitleView = (TextView) findViewById(R.id.sub_title);
        this.contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        this.msgView = (TextView) findViewById(R.id.msg_tv);
        this.markupView = (VivoMarkupView) findViewById(R.id.markup_view);
    }

    public void setTitle(String str) {
        if (this.titleView == null) {
            return;
        }
        // Visibility 0 is VISIBLE and 8 is GONE, so null or empty text collapses the title and it
        // takes no space.
        if (!TextUtils.isEmpty(str)) {
            this.titleView.setVisibility(0);
            this.titleView.setText(str);
            return;
        }
        this.titleView.setVisibility(8);
    }

    public void setSubTitle(String str) {
        if (this.subTitleView == null) {
            return;
        }
        // Same rule as for the title: null or empty text hides the subtitle.
        if (!TextUtils.isEmpty(str)) {
            this.subTitleView.setVisibility(0);
            this.subTitleView.setText(str);
            return;
        }
        this.subTitleView.setVisibility(8);
    }

    public void setMsg(String str) {
        if (this.msgView == null) {
            return;
        }
        // The message is shown only for non-empty text; otherwise it is collapsed.
        if (!TextUtils.isEmpty(str)) {
            this.msgView.setVisibility(0);
            this.msgView.setText(str);
            return;
        }
        this.msgView.setVisibility(8);
    }

    public void setContentView(View view) {
        RelativeLayout relativeLayout = this.contentLayout;
        // A null view leaves the current content as it is rather than clearing it.
        if (relativeLayout == null || view == null) {
            return;
        }
        // Removes children from the end down to index 1 and keeps the first child. For example,
        // with children at 0, 1 and 2 it removes 2 and then 1, and the new view is appended after
        // child 0.
        for (int childCount = relativeLayout.getChildCount() - 1; childCount > 0; childCount--) {
            this.contentLayout.removeViewAt(childCount);
        }
        this.contentLayout.addView(view);
        // Remembered so that getContentView returns the last view set, or null if none has been
        // set.
        this.contentView = view;
    }

    public View getContentView() {
        return this.contentView;
    }

    public void setButtons(List<String> list, View.OnClickListener onClickListener) {
        VivoMarkupView vivoMarkupView = this.markupView;
        if (vivoMarkupView == null) {
            return;
        }
        // A null list hides the whole button bar, and a later call with a list shows it again.
        if (list == null) {
            vivoMarkupView.setVisibility(8);
            return;
        }
        vivoMarkupView.setVisibility(0);
        // Only sizes 1, 2 and 3 configure buttons. An empty or longer list leaves the bar visible
        // with whatever buttons it had before.
        if (list.size() == 1) {
            this.markupView.showOneButton();
            TextView leftButton = this.markupView.getLeftButton();
            if (leftButton != null) {
                leftButton.setText(list.get(0));
                // The tag is the list index, so the listener can read getTag to tell which entry
                // was clicked.
                leftButton.setTag(0);
                leftButton.setOnClickListener(onClickListener);
            }
        } else if (list.size() == 2) {
            // Two entries go to the left and right buttons with tags 0 and 1, and the centre
            // button is not touched.
            this.markupView.showTwoButtons();
            TextView leftButton2 = this.markupView.getLeftButton();
            TextView rightButton = this.markupView.getRightButton();
            if (leftButton2 != null) {
                leftButton2.setText(list.get(0));
                leftButton2.setTag(0);
                leftButton2.setOnClickListener(onClickListener);
            }
            if (rightButton != null) {
                rightButton.setText(list.get(1));
                rightButton.setTag(1);
                rightButton.setOnClickListener(onClickListener);
            }
        } else if (list.size() == 3) {
            // Three entries fill the left, centre and right buttons in list order with tags 0, 1
            // and 2.
            this.markupView.showThreeButtons();
            TextView leftButton3 = this.markupView.getLeftButton();
            TextView centerButton = this.markupView.getCenterButton();
            TextView rightButton2 = this.markupView.getRightButton();
            if (leftButton3 != null) {
                leftButton3.setText(list.get(0));
                leftButton3.setTag(0);
                leftButton3.setOnClickListener(onClickListener);
            }
            if (centerButton != null) {
                centerButton.setText(list.get(1));
                centerButton.setTag(1);
                centerButton.setOnClickListener(onClickListener);
            }
            if (rightButton2 != null) {
                rightButton2.setText(list.get(2));
                rightButton2.setTag(2);
                rightButton2.setOnClickListener(onClickListener);
            }
        }
    }

    public void setLeftButtonText(String str) {
        TextView leftButton;
        VivoMarkupView vivoMarkupView = this.markupView;
        // Does nothing when the bar or the left button is absent.
        if (vivoMarkupView != null && (leftButton = vivoMarkupView.getLeftButton()) != null) {
            leftButton.setText(str);
        }
    }

    public void setRightButtonText(String str) {
        TextView rightButton;
        VivoMarkupView vivoMarkupView = this.markupView;
        // Changes only the label; the tag and listener set by setButtons stay as they were.
        if (vivoMarkupView != null && (rightButton = vivoMarkupView.getRightButton()) != null) {
            rightButton.setText(str);
        }
    }

    /**
     * Acts on the view directly, whatever arrangement setButtons last chose.
     */
    public void setLeftBtnEnable(boolean z) {
        TextView leftButton;
        VivoMarkupView vivoMarkupView = this.markupView;
        if (vivoMarkupView != null && (leftButton = vivoMarkupView.getLeftButton()) != null) {
            leftButton.setEnabled(z);
        }
    }

    public void setCenterBtnEnable(boolean z) {
        TextView centerButton;
        VivoMarkupView vivoMarkupView = this.markupView;
        if (vivoMarkupView != null && (centerButton = vivoMarkupView.getCenterButton()) != null) {
            centerButton.setEnabled(z);
        }
    }

    public void setRightBtnEnable(boolean z) {
        TextView rightButton;
        VivoMarkupView vivoMarkupView = this.markupView;
        if (vivoMarkupView != null && (rightButton = vivoMarkupView.getRightButton()) != null) {
            rightButton.setEnabled(z);
        }
    }

    /**
     * Counts by which button getters return non-null, checking the centre button first. A centre
     * button gives 3, otherwise a right button gives 2, otherwise a left button gives 1, and with
     * none of them the count is 0. Visibility is not considered.
     */
    public int getBtnCount() {
        VivoMarkupView vivoMarkupView = this.markupView;
        if (vivoMarkupView == null) {
            return 0;
        }
        if (vivoMarkupView.getCenterButton() != null) {
            return 3;
        }
        if (this.markupView.getRightButton() == null) {
            return this.markupView.getLeftButton() != null ? 1 : 0;
        }
        return 2;
    }
}

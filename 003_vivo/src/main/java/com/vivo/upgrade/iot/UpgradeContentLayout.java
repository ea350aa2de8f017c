/*
 * A relative layout for the upgrade dialog body that inflates one XML layout into itself and
 * switches between states by changing child visibility: update notes, a download progress row, an
 * error line, and a downloaded-tips text that replaces the notes. Views are looked up once during
 * construction. Each setter checks its view for null, so a layout lacking an id just skips that
 * part.
 */
package com.vivo.upgrade.iot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class UpgradeContentLayout extends RelativeLayout {
    private RelativeLayout progressLayout = null;
    private ProgressBar progressBar = null;
    private TextView progressText = null;
    private TextView contentText = null;
    private TextView downloadedTipsText = null;
    private TextView downloadErrText = null;

    public UpgradeContentLayout(Context context) {
        this(context, null);
    }

    public UpgradeContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Inflating with this view as root attaches the children directly, so the findViewById
        // calls below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.upgrade_content_layout, this);
        progressLayout = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.progressbar);
        progressText = findViewById(R.id.progress_tv);
        contentText = findViewById(R.id.content_tv);
        downloadedTipsText = findViewById(R.id.downloaded_tips_tv);
        downloadErrText = findViewById(R.id.download_err_tv);
    }

    /**
     * Hides any earlier error and shows the progress row. The bar gets the truncated whole number
     * while the text keeps two decimals, so 42.567 sets the bar to 42 and the text to "42.57%".
     */
    public void setProgress(float progress) {
        if (downloadErrText != null) {
            downloadErrText.setVisibility(GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setProgress((int) progress);
        }
        if (progressText != null) {
            progressText.setText(String.format(Locale.CHINESE, "%.2f", progress) + "%");
        }
    }

    public void showError() {
        if (progressLayout != null) {
            progressLayout.setVisibility(GONE);
        }
        if (downloadErrText != null) {
            downloadErrText.setVisibility(VISIBLE);
        }
    }

    public void setContent(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    public void showDownloadedTips() {
        if (downloadedTipsText != null) {
            downloadedTipsText.setVisibility(VISIBLE);
        }
        if (contentText != null) {
            contentText.setVisibility(GONE);
        }
    }
}

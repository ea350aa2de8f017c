/*
 * Builds its three children in code and keeps the inner SeekBar's raw progress offset by min. The
 * SeekBar runs from 0 to max - min, and every getter and setter here adds or subtracts min. The
 * value label is refreshed on each progress change, each setMinMax and each scale change. It
 * always reads getProgress(), so it shows the offset value multiplied by displayScale.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带数值的拖动条：左边显示当前值，中间是 SeekBar，右边是一段说明文字。取值范围为 setMinMax 给出的 [min, max]，
 * 监听器收到的是值而不是 SeekBar 的原始进度；内部 SeekBar 与本控件的 tag 相同。
 */
public class SeekBarRelativeLayout extends RelativeLayout {

    /**
     * Listeners take either the inner SeekBar or this layout; each event is sent in both forms.
     */
    public interface OnSeekBarChangeListener {
        default void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        default void onStartTrackingTouch(SeekBar seekBar) {
        }

        default void onStopTrackingTouch(SeekBar seekBar) {
        }

        default void onProgressChanged(SeekBarRelativeLayout seekBar, int progress, boolean fromUser) {
        }

        default void onStartTrackingTouch(SeekBarRelativeLayout seekBar) {
        }

        default void onStopTrackingTouch(SeekBarRelativeLayout seekBar) {
        }
    }

    private final TextView valueText;
    private final TextView rightText;
    private final SeekBar seekBar;
    /**
     * Offset added to the raw SeekBar progress. It stays 0 until setMinMax is called.
     */
    private int min = 0;
    /**
     * At 1 the label shows the integer value. At any other value it shows value × scale with one
     * decimal.
     */
    private float displayScale = 1f;
    /**
     * Only one listener is kept. Setting another replaces it, and null stops delivery.
     */
    private OnSeekBarChangeListener listener;

    public SeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueText = new TextView(context);
        // The two labels get generated IDs so that the SeekBar's RIGHT_OF and LEFT_OF rules below
        // can refer to them.
        valueText.setId(generateViewId());
        rightText = new TextView(context);
        rightText.setId(generateViewId());
        seekBar = new SeekBar(context);
        // Copies whatever tag the layout has at this point. Later setTag calls are mirrored by the
        // override below.
        seekBar.setTag(getTag());
        LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueParams.addRule(ALIGN_PARENT_LEFT);
        valueParams.addRule(CENTER_VERTICAL);
        addView(valueText, valueParams);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightText, rightParams);
        // MATCH_PARENT width together with RIGHT_OF and LEFT_OF makes the bar fill the space
        // between the two labels.
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(RIGHT_OF, valueText.getId());
        barParams.addRule(LEFT_OF, rightText.getId());
        barParams.addRule(CENTER_VERTICAL);
        addView(seekBar, barParams);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The label is refreshed before the listener runs, so a listener that reads it
                // sees the new value.
                showValue();
                if (listener != null) {
                    // getProgress() is passed instead of the raw progress argument. With min 10, a
                    // raw progress of 5 arrives as 15.
                    listener.onProgressChanged(bar, getProgress(), fromUser);
                    listener.onProgressChanged(SeekBarRelativeLayout.this, getProgress(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(bar);
                    listener.onStartTrackingTouch(SeekBarRelativeLayout.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(bar);
                    listener.onStopTrackingTouch(SeekBarRelativeLayout.this);
                }
            }
        });
        // Shows the initial value, which is 0 while min is 0.
        showValue();
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // seekBar is still null if setTag is called during the superclass constructor, before this
        // class assigns its final fields.
        if (seekBar != null) {
            seekBar.setTag(tag);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded because enabling or disabling a ViewGroup does not change its children.
        seekBar.setEnabled(enabled);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the value before min changes and reapplies it afterwards. For example, with value 30
     * and min 0, setMinMax(20, 50) sets the raw max to 30 and the raw progress to 10, so the value
     * stays 30. A value outside the new range is clamped by the SeekBar to [min, max].
     */
    public void setMinMax(int min, int max) {
        int value = getProgress();
        this.min = min;
        seekBar.setMax(max - min);
        setProgress(value);
    }

    public void setProgress(int progress) {
        // Takes a value, not a raw progress: setProgress(25) with min 20 sets raw progress 5. When
        // the raw progress changes, the listener also fires with fromUser false.
        seekBar.setProgress(progress - min);
        // The explicit refresh also covers an unchanged progress, for which the SeekBar sends no
        // callback.
        showValue();
    }

    /**
     * The value is shown multiplied by the scale, e.g. 0.1 to show tenths as seconds.
     */
    public void setScaleDisplayProcess(float scale) {
        displayScale = scale;
        showValue();
    }

    private void showValue() {
        // For example, value 25 with scale 0.1 shows "2.5", and with scale 1 it shows "25".
        // String.format uses the default locale, so the decimal separator follows it.
        valueText.setText(displayScale == 1f ? String.valueOf(getProgress()) : String.format("%.1f", getProgress() * displayScale));
    }

    public int getProgress() {
        // Maps raw progress 0..max-min to the value range min..max.
        return seekBar.getProgress() + min;
    }

    public int getMax() {
        // Gives back the max passed to setMinMax. For example, after setMinMax(10, 50) the raw max
        // is 40 and this returns 50.
        return seekBar.getMax() + min;
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }
}

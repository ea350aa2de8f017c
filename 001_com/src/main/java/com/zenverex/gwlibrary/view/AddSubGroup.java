/*
 * A numeric stepper view. The add and sub buttons move a value by 0.01 within [min, max], and
 * typed text is parsed after a 2-second pause. Every change goes through setValue, which clamps
 * the number, formats it to two decimals and rewrites the EditText only when the shown text
 * differs. That equality check ends the loop in which setText fires afterTextChanged, which then
 * schedules another parse of the same text. Text updates are posted to the view's thread because
 * the parse runs on a Timer thread.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.R;
import com.zenverex.gwlibrary.log.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class AddSubGroup extends FrameLayout implements View.OnClickListener, TextWatcher {

    private static final String TAG = "AddSubGroup";
    ImageView add;
    ImageView sub;
    EditText input;
    DecimalFormat df;
    /**
     * This is the starting value. With the default bounds, the valid range is 0.1 to 5.0
     * inclusive.
     */
    double value = 0.1;
    boolean enable = false;
    double max = 5d;
    double min = 0.1;


    public AddSubGroup(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AddSubGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddSubGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The "#0.00" pattern always shows two decimals and at least one integer digit, so 0.1 is
        // shown as "0.10".
        df = new DecimalFormat("#0.00");
        LayoutInflater.from(context).inflate(R.layout.view_add_sub, this, true);
        add = findViewById(R.id.iv_add);
        sub = findViewById(R.id.iv_sub);
        input = findViewById(R.id.et_number);
        initUI();
    }


    private void initUI() {
        setEnable(true);
        add.setOnClickListener(this);
        sub.setOnClickListener(this);
        setValue(value);
        input.addTextChangedListener(this);
    }


    /**
     * This Timer is replaced on every edit, so it holds at most one pending parse.
     */
    private Timer delayFormat = new Timer();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Cancelling and recreating the Timer drops the pending parse, so only text left unchanged
        // for 2000 ms is applied. Typing "1", "1." and "1.5" quickly parses just "1.5".
        delayFormat.cancel();
        delayFormat = new Timer();
        delayFormat.schedule(new TimerTask() {
            @Override
            public void run() {
                String val = s.toString();
                try {
                    Double aDouble = Double.parseDouble(val);
                    setValue(aDouble);
                } catch (Exception e) {
                    // Empty or unparsable text, such as "" or "-", resets the value to min.
                    setValue(min);
                }

            }
        }, 2000);
    }

    /**
     * The value is rounded half-up to two places, so sums of 0.01 steps that carry binary error
     * come back as two-decimal numbers.
     */
    public double getValue() {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onClick(View v) {
        if (!enable) {
            return;
        }
        int id = v.getId();
        Logger.log(TAG, "onClick be called f1:" + value);
        // A step that would pass a bound is clamped by setValue, so the value lands exactly on max
        // or min.
        if (id == R.id.iv_add && value < max) {
            setValue(value + 0.01d);
        } else if (id == R.id.iv_sub && value > min) {
            setValue(value - 0.01d);
        }

    }

    /**
     * Only the flag gates onClick. The icon swap is posted so that it runs on the view's thread.
     */
    public void setEnable(final boolean enable) {
        this.enable = enable;
        post(new Runnable() {
            @Override
            public void run() {
                add.setImageResource(enable ? R.drawable.add_pressed : R.drawable.add_nomal);
                sub.setImageResource(enable ? R.drawable.sub_pressed : R.drawable.sub_nomal);

            }
        });
    }

    /**
     * @return boolean 是否大于最大值
     */
    public boolean setValue(double value) {
        // Out-of-range input is clamped. For example, 7.3 stores 5.0 and -1 stores 0.1.
        if (value > max) {
            this.value = max;
        } else if (value < min) {
            this.value = min;
        } else if (this.value != value) {
            this.value = value;
        }
        final String tmp = String.valueOf(df.format(this.value));
        Logger.log(TAG, "setValue be called tmp:" + tmp);
        // Comparing with the trimmed text avoids a setText, and so another afterTextChanged, when
        // the field already shows this value.
        if (!tmp.equals(input.getText().toString().trim())) {
            post(new Runnable() {
                @Override
                public void run() {
                    input.setText(tmp);
                }
            });
        }
        // This compares the argument, not the clamped field, so setValue(7.3) returns true even
        // though 5.0 was stored.
        return value > max;
    }
}

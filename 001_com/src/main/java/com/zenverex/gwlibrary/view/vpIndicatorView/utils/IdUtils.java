/*
 * Hands out view ids: from SDK 17 on it defers to View.generateViewId, and below that it takes
 * them from a process-wide AtomicInteger, retrying the compare-and-set until no other thread has
 * changed the counter in between.
 */
package com.zenverex.gwlibrary.view.vpIndicatorView.utils;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class IdUtils {
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 17) {
            return generateId();
        }
        return View.generateViewId();
    }

    private static int generateId() {
        int result;
        int newValue;
        do {
            result = nextGeneratedId.get();
            newValue = result + 1;
            // The counter wraps back to 1 past 16777215, so ids returned here stay between 1 and
            // 16777215.
            if (newValue > 16777215) {
                newValue = 1;
            }
        } while (!nextGeneratedId.compareAndSet(result, newValue));
        return result;
    }
}

/*
 * Shows a two-page help overlay as a ViewPager added straight to WindowManager, once the app may
 * draw over other apps. show creates the dialog whose window parameters are reused, builds the
 * pages on first use and adds the pager; later show calls only refresh its layout. dismiss removes
 * the pager and drops it, so the next show rebuilds the pages. The page listeners move to page
 * two, save the per-game tip flag in tipPrefs and, on confirm, dismiss the window and call the
 * subclass's onKnow.
 */
package com.vivo.demo.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.util.CommonUtils;
import com.zenverex.sdk.view.FullScreenDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class HelpWindow {
    private static final String TAG = "KeyTipWindow";

    private Context context;

    /**
     * 窗口管理器
     */
    private WindowManager windowManager;

    /**
     * 视图
     */
    FullScreenDialog tipView;

    /**
     * 布局参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 是否显示
     */
    private boolean shown = false;

    ViewPager viewPager;

    SharedPreferences tipPrefs;

    public HelpWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Same "key_tips" file that MyDeviceHandler opens; the listeners write per-game
        // "_show_tips" flags to it.
        this.tipPrefs = this.context.getSharedPreferences("key_tips", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 回调事件
     */
    abstract void onKnow();

    /**
     * 初始化视图
     */
    private void initViews() {
        // Pages are built only while viewPager is null, that is on the first show and on each show
        // after dismiss.
        if (viewPager == null) {
            viewPager = new ViewPager(context);
            List<View> views = new ArrayList<>();
            View help1 = LayoutInflater.from(context).inflate(R.layout.help_tips_1, null, false);
            help1.findViewById(com.vivo.deviceplugin.R.id.btn_next).setOnClickListener(new NextButtonListener(this));
            views.add(help1);
            View help2 = LayoutInflater.from(context).inflate(R.layout.help_tips_2, null, false);
            CheckBox cb_show_tips = (CheckBox) help2.findViewById(com.vivo.deviceplugin.R.id.cb_show_tips);
            cb_show_tips.setOnCheckedChangeListener(new TipsCheckListener(this));
            help2.findViewById(R.id.btn_know).setOnClickListener(new KnowButtonListener(this, cb_show_tips));
            views.add(help2);
            viewPager.setAdapter(new TipPagerAdapter(views));
        }
        // Built once from tipView, so show must create tipView before this runs; dismiss does not
        // reset it, so the same parameters are reused.
        if (this.layoutParams == null) {
            this.layoutParams = CommonUtils.createDialogWindowParams(tipView);
            // The raw flag value replaces every flag that createDialogWindowParams set, and the
            // size is fixed at 404 by 305 dp.
            this.layoutParams.flags = 8389384;
            this.layoutParams.width = AndroidUtils.dpToPx(context, 404.0F);
            this.layoutParams.height = AndroidUtils.dpToPx(context, 305.0F);
        }
    }

    private class TipPagerAdapter extends PagerAdapter {

        private List<View> views;

        public TipPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are the views themselves, so removal uses the same list index as adding.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is inserted at its page index and returned as its own key, which
            // isViewFromObject checks by identity.
            container.addView(views.get(position), position);
            return views.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * 显示弹窗
     */
    public void show() {
        synchronized (this) {
            // Without overlay permission on Android 6.0 and later, the settings screen is opened
            // and nothing is shown; show must be called again after the user grants it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                try {
                    Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    i.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is required because the context may not be an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } catch (Exception e) {
                    Logger.error(TAG, "[showMobileDialog] canDrawOverlays, e = ", e);
                }
            } else {
                // tipView only supplies the window parameters; the pager, not the dialog, is what
                // gets added.
                if (tipView == null) {
                    tipView = new FullScreenDialog(context, new TextView(context));
                }
                // A second show while visible reapplies the layout parameters instead of adding
                // the view twice.
                if (!shown) {
                    initViews();
                    windowManager.addView(viewPager, layoutParams);
                    Log.d("jdoedebug", "KeyTipWindow show");
                    shown = true;
                } else {
                    windowManager.updateViewLayout(viewPager, layoutParams);
                }
            }
        }
    }

    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        synchronized (this) {
            if (shown) {
                // Nulling viewPager makes initViews rebuild the pages next time; layoutParams and
                // tipView are kept.
                windowManager.removeView(viewPager);
                viewPager = null;
                shown = false;
            }
        }
    }
}

/*
 * Builds the content of the connection-failure dialog as a single-column RecyclerView. Its first
 * row is always a header showing the gamepad icon, followed by one row per failure message with a
 * reason and either plain solution text or a re-pair button. The caller supplies the icon setter
 * and gamepad info at construction, sets the re-pair listener, then passes the messages to
 * setConfig. Holders copy the listener when they are created, so the listener should be set before
 * setConfig.
 */
package com.vivo.iotserver.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.iotserver.R;
import com.vivo.iotserver.dispatch.FoundDeviceIconSetter;
import com.vivo.iotserver.dispatch.QuickBondManager;

import java.util.ArrayList;
import java.util.List;

//连接失败后的弹窗UI
public class ConnectFailLayout extends RelativeLayout {
    private QuickBondManager.FoundGamepadInfo dialogInfo;  //手柄具体信息
    private RecyclerView recyclerView;                  //手柄重连失败类型列表
    private FoundDeviceIconSetter deviceInfo;          //设置手柄图标
    private View.OnClickListener rebondClickListener;  //重连按键的监听
    private ConnectFailAdapter adapter;                //适配器
    private Context context;                           //上下文

    public ConnectFailLayout(Context context, FoundDeviceIconSetter deviceInfo,
                             QuickBondManager.FoundGamepadInfo dialogInfo) {
        super(context, null);
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.dialogInfo = dialogInfo;
        // Inflation attaches the layout as this view's children. The adapter starts with zero rows
        // until setConfig fills it.
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.connect_fail_dialog_layout, this);
        recyclerView = this.findViewById(R.id.detail_list);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1); //一列
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false); //setNestedScrollingEnabled来阻止RecyclerView的滑动
        //每一项底部添加间距
        recyclerView.addItemDecoration(new ConnectFailLayout.SpacingDecoration(context));
        adapter = new ConnectFailAdapter();
        recyclerView.setAdapter(adapter);
    }
    //重连按钮的动作监听
    public void setRebondClickListener(View.OnClickListener listener) {
        rebondClickListener = listener;
    }
    //设置引导内容
    public void setConfig(List<QuickBondManager.ConnectFailMsg> msgs) {
        // setItems adds the header itself, so msgs holds only the failure rows, and null gives
        // just the header. Re-setting the adapter instead of calling a notify method makes the
        // list drop its current rows and bind the new list from scratch.
        adapter.setItems(msgs);
        recyclerView.setAdapter(adapter);
    }

    public static class ConnectFailViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerIcon;       //头部图标
        private TextView headerMsg;
        private TextView reason;
        private TextView solution;
        private TextView action;                   //重新配对按钮
        private FoundDeviceIconSetter deviceInfo;     //设置头部图标
        private QuickBondManager.FoundGamepadInfo dialogInfo;  //手柄的具体展示信息
        private View.OnClickListener clickListener; //重连按钮动作监听

        public ConnectFailViewHolder(View itemView, FoundDeviceIconSetter deviceInfo,
                                     QuickBondManager.FoundGamepadInfo dialogInfo, View.OnClickListener clickListener) {
            super(itemView);
            this.deviceInfo = deviceInfo;
            this.dialogInfo = dialogInfo;
            this.clickListener = clickListener;
            initViews(itemView);
        }

        /**
         * msg.connected chooses the row type: true gives the header with icon and message, false
         * gives a failure row that hides empty texts. Each branch sets the visibility of every
         * view, so a recycled holder keeps no state from an earlier row.
         */
        public void bind(QuickBondManager.ConnectFailMsg msg) {
            if (msg == null) {
                return;
            }
            if (msg.connected) {
                headerIcon.setVisibility(VISIBLE);
                deviceInfo.updateIcon(dialogInfo.model, headerIcon);
                headerMsg.setVisibility(VISIBLE);
                reason.setVisibility(GONE);
                solution.setVisibility(GONE);
                action.setVisibility(GONE);
            } else {
                headerIcon.setVisibility(GONE);
                headerMsg.setVisibility(GONE);
                reason.setText(msg.reason);
                reason.setVisibility(TextUtils.isEmpty(msg.reason)? GONE: VISIBLE);

                // For example, reason "X", solution "Re-pair" and action "rebond" show the reason
                // plus a tappable Re-pair button. Any other action shows the reason plus plain
                // solution text.
                if ("rebond".equals(msg.action)) {
                    action.setText(msg.solution);
                    action.setVisibility(VISIBLE);
                    action.setOnClickListener(clickListener);

                    solution.setVisibility(GONE);
                } else {
                    solution.setText(msg.solution);
                    solution.setVisibility(TextUtils.isEmpty(msg.solution)? GONE: VISIBLE);

                    action.setVisibility(GONE);
                }
            }
        }

        private void initViews(View item) {
            if (!(item instanceof ViewGroup)) {
                return;
            }
            ViewGroup group = (ViewGroup) item;
            headerIcon = group.findViewById(R.id.header_icon);
            headerMsg = group.findViewById(R.id.header_msg);

            reason = group.findViewById(R.id.reason);
            // Bolding through the paint emphasises the reason without needing a bold typeface in
            // the layout.
            TextPaint tp = reason.getPaint();
            if (tp != null) {
                tp.setFakeBoldText(true);  //字体加粗
            }

            solution = group.findViewById(R.id.solution);
            action = group.findViewById(R.id.action);
        }

        public static View createView(ViewGroup parent) {
            LayoutInflater themInflater = LayoutInflater.from(parent.getContext());
            // With a null parent, layout params from the row XML root are not applied, and the
            // RecyclerView gives the row default params when it is added.
            return themInflater.inflate(R.layout.vh_connect_fail, null);
        }
    }
    //适配器
    private class ConnectFailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Every read and write of this list synchronizes on the list object itself.
         */
        private List<QuickBondManager.ConnectFailMsg> items = new ArrayList<QuickBondManager.ConnectFailMsg>();

        public void setItems(List<QuickBondManager.ConnectFailMsg> configs) {
            synchronized (items) {
                items.clear();
                // The synthetic header, with connected set and null texts, always sits at position
                // 0, so the row count is the message count plus one. For example, two messages
                // give three rows.
                QuickBondManager.ConnectFailMsg header = new QuickBondManager.ConnectFailMsg(null, null, null);
                header.connected = true;
                items.add(header);
                if (configs != null) {
                    items.addAll(configs);
                }
            }
        }

        /**
         * Each holder captures deviceInfo, dialogInfo and whatever listener is current at creation
         * time. A later listener change reaches only holders created afterwards.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //将model对应的配置都传过去
            return new ConnectFailViewHolder(ConnectFailViewHolder.createView(parent), deviceInfo, dialogInfo, rebondClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuickBondManager.ConnectFailMsg config = null;
            synchronized (items) {
                try {
                    // An out-of-range position is swallowed and leaves config null, which skips
                    // binding that row.
                    config = items.get(position);
                } catch (Exception e) {
                }
            }
            if (config == null) {
                return;
            }

            if (holder instanceof ConnectFailViewHolder) {
                ((ConnectFailViewHolder) holder).bind(config);
            }
        }

        @Override
        public int getItemCount() {
            synchronized (items) {
                return items.size();
            }
        }
    }

    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(Context context) {
            // Converts 12 dp to pixels. For example, a density of 2.0 gives 24 px, and the int
            // cast drops any fraction.
            spacing = (int) (12 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Only a bottom gap is added, so rows sit flush at the sides and top, and every row,
            // the last included, gets the spacing below it.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = spacing;
        }
    }
}

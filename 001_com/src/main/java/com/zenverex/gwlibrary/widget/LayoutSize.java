package com.zenverex.gwlibrary.widget;

/**
 * 布局策略常量
 */
public class LayoutSize {
    /**
     * 完全填充父控件
     */
    public final static int MATCH_PARENT = -1;

    /**
     * 完全包含其子控件
     */
    public final static int WRAP_CONTENT = -2;
}

/*
 * Serves a given list of views as ViewPager pages and passes page change events on to an optional
 * PageListener, keeping track of the selected page. Both constructors register the adapter as the
 * pager's adapter and page-change listener. Each page's view object is its own key, so
 * isViewFromObject compares them by identity. Because getItemPosition returns POSITION_NONE, every
 * page is rebuilt whenever the adapter is notified of changes.
 */
package com.zenverex.sdk.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenverex.gwlibrary.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class InfoPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<View> views;
    /*标题*/
    private List<String> titles;
    private ViewPager viewPager;
    private PageListener pageListener;
    /**
     * Starts at 0 and changes only in onPageSelected.
     */
    private int currentPage =0;

    //获取当前所在页 注意 只有一个View时总是返回0
    public int getCurrentPage(){
        return  currentPage;
    }

    public void setPageListener(PageListener l){
        pageListener = l;
    }

    public PageListener getPageListener(){
        return pageListener;
    }

    /**
     * Its methods do nothing by default, so callers override only the events they need.
     */
    static class PageListener{
        public void onPageSelected(int position) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

        }

        public void onPageScrollStateChanged(int state){

        }
    }

    public InfoPagerAdapter(ViewPager viewPager, List<View> views) {
        this.titles = new ArrayList<>();
        this.views = views;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public InfoPagerAdapter(ViewPager viewPager, List<View> views, List<String> titles) {
        this.titles = titles;
        this.views = views;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Only inserts the view into the list. The pager shows it after notifyDataSetChanged is
     * called.
     */
    public List<View> addView(int position, View view){
        views.add(position, view);
        return views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Logger.log("xi_", "View Pager instantiateItem position:" + position);
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if(pageListener != null){
            pageListener.onPageScrollStateChanged(i);
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if(pageListener != null){
            pageListener.onPageScrolled(i, v, i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        if(pageListener != null){
            pageListener.onPageSelected(i);
        }
    }

}

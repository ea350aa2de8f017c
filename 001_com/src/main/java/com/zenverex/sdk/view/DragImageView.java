/*
 * An ImageView that the user drags with one finger and resizes with a two-finger pinch inside a
 * FrameLayout, with a ButtonType held in its tag. onTouchEvent drives a small state machine in
 * mode: the first finger down starts a drag, a second finger switches to zoom, and lifting a
 * finger ends the gesture. A drag moves the view by rewriting its FrameLayout margins, clamped to
 * the screen size. A zoom scales the button radius stored in ButtonConfigManager and resizes the
 * view around its centre. A touch that ends after fewer than three move events, outside zoom mode,
 * is reported as a click.
 */
package com.zenverex.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

public class DragImageView extends ImageView {
	
	private static final String TAG = "DragImageView";
	private static final boolean DEBUG = false;
	
	private enum MODE {
		NONE,DRAG,ZOOM
	}
	
    /**
     * Screen bounds in pixels used to clamp dragging; measured in init and replaceable through
     * setScreenSize.
     */
    private int screenWidth;  
    private int screenHeight;
    private MODE mode;
    /**
     * Raw screen coordinates of the previous touch event, updated after each drag step.
     */
    private int lastRawX,lastRawY;
    /**
     * Distance from the view's left/top edge to the finger at touch down, so the grabbed point
     * stays under the finger instead of the view's corner jumping to it.
     */
    private int dragOffsetX;  
    private int dragOffsetY;
	/**
	 * Finger distance at the last applied zoom step, and the distance in the current event.
	 */
	private float startSpan,currentSpan;
	private float scale;
    
    private OnDragListener dragListener;
    private OnZoomListener zoomListener;
    private OnViewClickListener clickListener;
    
    public interface OnDragListener {      
        void onDragStart(View view);  
        
        void onDragEnd(View view, MotionEvent event);  
    }
    
    public interface OnZoomListener {        
        void onZoomStart(View view);  
        
        void onZoomEnd(View view);  
    }
    
    public interface OnViewClickListener {
    	void onViewClick(View view);
    }
	
	public DragImageView(Context context) {  
        super(context);  
        init();
    }  
    
    public DragImageView(Context context, AttributeSet attrs) {  
        super(context, attrs); 
        init();
    }    
    
    public void setZoomListener(OnZoomListener listener) {
    	this.zoomListener = listener;
    }
    
    public void setScreenSize(int width,int height) {
    	this.screenWidth = width;
    	this.screenHeight = height;
    }
    
    /**
     * Enters zoom only when exactly two pointers are down; a third finger leaves mode unchanged.
     */
    void startZoom(MotionEvent ev) {
    	if(ev.getPointerCount() == 2) {
    		mode = MODE.ZOOM;
    		startSpan = spacing(ev);
    		if(null != zoomListener)
				zoomListener.onZoomStart(this);
    	}
    }
    
    /**
     * Example: a finger at raw x 300 on a view whose left is 250 gives dragOffsetX 50, so later
     * steps place left at rawX - 50. bringToFront draws the view above its siblings while it
     * moves.
     */
    void startDrag(MotionEvent ev) {
    	mode = MODE.DRAG;
    	lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
    	dragOffsetX = lastRawX - getLeft();  
        dragOffsetY = lastRawY - getTop();
    	if(null != dragListener)
			dragListener.onDragStart(this);
    	bringToFront();
    }
    
    /**
     * The position applied here comes from lastRawX/lastRawY, which hold the previous event's
     * coordinates and are only updated at the end. Each step therefore places the view where the
     * finger was one event earlier.
     */
    void handleMove(MotionEvent ev) {
    	if(mode == MODE.DRAG) {
    		int left = lastRawX - dragOffsetX;
    		int right = lastRawX + getWidth() - dragOffsetX;
    		
    		int top = lastRawY - dragOffsetY;
    		int bottom = (lastRawY - dragOffsetY + getHeight());

    		// Clamping keeps the view on screen. With screenWidth 1080 and width 100, a left of
    		// 1000 gives right 1100, which is pulled back to right 1080 and left 980. The right
    		// and bottom checks run after the left and top ones, so they win when both apply.
    		if (left <= 0) {  
                left = 0;  
                right = left + getWidth();  
            }  
    		
    		if (right >= screenWidth) {  
                right = screenWidth;  
                left = right - getWidth();  
            }
    		
    		if (top <= 0) {  
                top = 0;  
                bottom = top + getHeight();  
            }
    		
    		if (bottom >= screenHeight) {  
                top = screenHeight - getHeight();
                bottom = screenHeight;
            }

    		ViewGroup.LayoutParams layoutParams = getLayoutParams();
    		// Margins are written only for FrameLayout params; in any other parent,
    		// setLayoutParams runs with the values unchanged.
    		if(layoutParams instanceof FrameLayout.LayoutParams) {
    			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
    			params.leftMargin = left;
    			params.topMargin = top;
    		} 
    		setLayoutParams(layoutParams);
    				
    		lastRawX = (int) ev.getRawX();
            lastRawY = (int) ev.getRawY();
    	} else if(mode == MODE.ZOOM) {
    		if(ev.getPointerCount() < 2) return;
    		 currentSpan = spacing(ev);
             
             // Changes of 5 pixels or less are ignored. Example: radius 50, start span 200 and
             // current span 240 give scale 1.2, a 120x120 view and a stored radius of 60;
             // startSpan then becomes 240, so the next step scales from there.
             if(Math.abs(currentSpan - startSpan) > 5f) {
            	 scale = (float) (currentSpan / startSpan);
            	 // The tag must hold this view's ButtonType. The radius is read back on every
            	 // step, so scaling builds on the value just stored.
            	 float radius = ButtonConfigManager.getRadiusFor((ButtonType) getTag());
            	 resize((int)(radius*scale*2),
                         (int)(radius*scale*2));
            	 ButtonConfigManager.setBtnR((ButtonType) getTag(), (int)(radius*scale));
            	 startSpan = currentSpan;
             }
    	}
    }
    
    /**
     * moveCount counts ACTION_MOVE events since the last ACTION_DOWN and separates taps from
     * drags; tapCount and the tap times are used only by isDoubleTap.
     */
    int tapCount = 0, moveCount;
    long firstTapTime, secondTapTime;
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_DOWN:
        	moveCount = 0;
        	startDrag(ev);
        	break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	startZoom(ev);
        	break;
        case MotionEvent.ACTION_MOVE:
        	moveCount++;
        	handleMove(ev);
            break;
        // Lifting any finger other than the last sets mode to NONE, so the remaining finger does
        // not drag until a new ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_UP:
        	if(mode == MODE.ZOOM) {
        		if(null != zoomListener) {
        			zoomListener.onZoomEnd(this); 
        		}
        	}
        	mode = MODE.NONE;
        	break;
    	case MotionEvent.ACTION_UP:
    		// 移动次数很少时视为点击
    		if(moveCount < 3 && mode != MODE.ZOOM) {
    			if(null != dragListener)
    				dragListener.onDragEnd(this, ev);
    			if (clickListener != null) {
    				clickListener.onViewClick(this);
				}
    		}
    		// A gesture that ends in DRAG mode reports onDragEnd with the final up event; every
    		// path leaves mode set to NONE.
    		if(mode == MODE.DRAG) {
    			if(null != dragListener) {
        	        dragListener.onDragEnd(this, ev);  
        	        mode = MODE.NONE;
        	        break;
        		}
    		}
    		mode = MODE.NONE;
           break;  
        }  
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }  
    
	/**
	 * Euclidean distance between pointers 0 and 1 in view coordinates; both callers first check
	 * that two pointers are present. Example: points (0,0) and (30,40) give 50.
	 */
	float spacing(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float) Math.sqrt(x * x + y * y);
	}
	 
    @SuppressLint("NewApi")
	private void init(){ 
	 this.mode = MODE.NONE;
	 this.setAlpha(0.7f);
	 WindowManager windowManager = (WindowManager) this.getContext()  
     .getSystemService(Context.WINDOW_SERVICE);  
	 if(android.os.Build.VERSION.SDK_INT<=12){
		 screenWidth = windowManager.getDefaultDisplay().getWidth();  
         screenHeight = windowManager.getDefaultDisplay().getHeight();
	 } else {
		 Point point = new Point(); 
		 if(android.os.Build.VERSION.SDK_INT>=17)
			 windowManager.getDefaultDisplay().getRealSize(point);
		 else
			 windowManager.getDefaultDisplay().getSize(point);
		 screenWidth = point.x;  
         screenHeight = point.y;
	 }
    }  
     
    public void setDragListener(OnDragListener listener) {
    	this.dragListener = listener;
    }
    
    public void setClickListener(OnViewClickListener listener) {
    	this.clickListener = listener;
    }

    /**
     * Counts ACTION_DOWN events in pairs. The second down returns true when it comes less than 500
     * ms after the first, and either way the counter resets, so a third tap starts a new pair. Any
     * other action returns false and changes nothing.
     */
    boolean isDoubleTap(MotionEvent ev){  
    	if (ev.getAction() == MotionEvent.ACTION_DOWN)
    	{  
    	tapCount++;  
    	if (tapCount == 1) {  
    	firstTapTime = System.currentTimeMillis();  
    	} else if(tapCount == 2){  
    	secondTapTime = System.currentTimeMillis();  
    	boolean doubleTap = secondTapTime - firstTapTime < 500;
    	//重新计数  
    	tapCount = 0;  
    	firstTapTime =0;  
    	secondTapTime = 0;
    	return doubleTap;
    	}  
    	}  
    	return false;  
    	}
	
	    /**
	     * Sizes the button to the given size, unless it has that size already.
	     */
	    public void setDrawSize(int width, int height) {
	        ViewGroup.LayoutParams layoutParams = getLayoutParams();
	        // Skipped for a width of 0 or less, and while the view has no layout params yet.
	        if (width > 0 && layoutParams != null && (layoutParams.width != width || layoutParams.height != height)) {
	            resize(width, height);
	        }
	    }

	    /**
	     * Lifts the button with a shadow, or lays it flat.
	     */
	    public void setShadow(boolean shadow) {
	        setElevation(shadow ? 8f : 0f);
	    }

	    /**
	     * Sets the new size and moves the FrameLayout margins back by half the growth so the view
	     * stays centred. Example: a 100-pixel view resized to 120 moves left by 10. The vertical
	     * shift is also computed from getWidth(), which equals the height for the square sizes
	     * handleMove passes.
	     */
	    public void resize(int width, int height) {
	        ViewGroup.LayoutParams layoutParams = getLayoutParams();
	        layoutParams.width = width;
	        layoutParams.height = height;
            if(layoutParams instanceof FrameLayout.LayoutParams) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;

                params.leftMargin -= (layoutParams.width - getWidth()) / 2;

                params.topMargin -= (layoutParams.height - getWidth()) / 2;

            }
	        setLayoutParams(layoutParams);
	    }
	    
}

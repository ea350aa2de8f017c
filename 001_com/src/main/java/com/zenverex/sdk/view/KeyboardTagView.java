/*
 * Draws a layer of small semi-transparent key-tip icons inside the fl_main FrameLayout inflated
 * from view_keyboard, one at each position ButtonConfigManager stores for a ButtonType. refresh
 * first clears every tip and cache through setupContext, then rebuilds them in refreshKeyboard.
 * refreshKeyboard chooses per type between script-driven tips (applyScript, removeScript), paired
 * arrow tips for mode 7, mixed-button tips from release, or a single base tip, partly gated by
 * GamepadController capabilities. Stored positions are treated as screen coordinates, so each
 * placement subtracts mainLayout's on-screen origin and half the tip size to center the icon.
 * initDisplay records screen size and status bar height and hooks a KeyboardLayoutListener, which
 * reads and writes screenLong, screenShort, keyboardVisible and needsUpdate on this view.
 */
package com.zenverex.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.AndroidUtils;
import com.zenverex.sdk.abstracts.KeyboardTagInteraction;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;
import com.zenverex.sdk.config.JSONConfigUtil;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The NewApi suppression covers calls such as getRealSize, which initDisplay guards with
 * Build.VERSION checks.
 */
@SuppressLint("NewApi")
public class KeyboardTagView extends KeyboardTagInteraction {
	protected static String logTag = "KeyboardTagView";
	
	/**
	 * Parent of every tip image; found by initView, emptied by setupContext, and its screen
	 * location is subtracted from each tip's margins.
	 */
	protected FrameLayout mainLayout;
	
	boolean active;

	// The key tips show no mouse pointer (that is MousePointView's), so this stays false.
	boolean mouseVisible;
	
	/**
	 * One primary tip per ButtonType, indexed by skin index; a non-null slot stops refreshKeyboard
	 * from adding that type again until setupContext clears it.
	 */
	protected ImageView[] buttonViews;
	/**
	 * Same indexing, for the second arrow tip that mode 7 adds at the up-row position.
	 */
	protected ImageView[] secondaryViews;
    /**
     * Mixed-button tips keyed by ButtonType name; release adds a tip only for a name with no entry
     * here. ConcurrentHashMap rejects null keys and values.
     */
    protected ConcurrentHashMap<String, ImageView> nameViews;
    /**
     * Keyed by the raw mix-map key; release checks it before adding a mode 7 up-arrow tip.
     */
    protected ConcurrentHashMap<String, ImageView> secondaryNameViews;
    /**
     * Both arrays assume every skin index is below ButtonType.ALL_COUNT; a larger index would
     * throw in refreshKeyboard.
     */
    public KeyboardTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        buttonViews = new ImageView[ButtonType.ALL_COUNT];
        secondaryViews = new ImageView[ButtonType.ALL_COUNT];
        nameViews = new ConcurrentHashMap<String, ImageView>();
        secondaryNameViews = new ConcurrentHashMap<String, ImageView>();
        
        bluetoothListener = new KeyboardTagMouseListener(this);
        uiHandler = new KeyImageHandler(this);
    }
	public KeyboardTagView(Context context) {
		super(context);

		buttonViews = new ImageView[ButtonType.ALL_COUNT];
		secondaryViews = new ImageView[ButtonType.ALL_COUNT];
	    nameViews = new ConcurrentHashMap<String, ImageView>();
	    secondaryNameViews = new ConcurrentHashMap<String, ImageView>();
	    
	    bluetoothListener = new KeyboardTagMouseListener(this);
	    uiHandler = new KeyImageHandler(this);
	    
	    // Registers with the router so gamepad events reach this view; unregisterBluetoothListener
	    // removes this same instance.
	    GamepadEventRouter.addListener(bluetoothListener);
	}
	
    /**
     * Caches orientation, status bar height and the screen's long and short sides in pixels, which
     * KeyboardLayoutListener compares against the view's size.
     */
    protected void initDisplay() {
        orientation = context.getResources().getConfiguration().orientation;
        
        // Computed only while not yet positive, so a failed lookup that returned 0 is retried on
        // the next call.
        if (statusBarHeight <= 0) {
        	statusBarHeight = getStatusBarHeight(context);
        }
        
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
        
        int width = 0;
        int height = 0;
        // API 12 and below only have the older Display getters; 13 to 16 use getSize, and 17 and
        // up use getRealSize, which reports the full display including system decorations.
        if (Build.VERSION.SDK_INT <= 12) {
        	width = wm.getDefaultDisplay().getWidth();
        	height = wm.getDefaultDisplay().getHeight();
        } else {
	        Point screenSize = new Point();
	        
        	if (Build.VERSION.SDK_INT >= 17) {
        		wm.getDefaultDisplay().getRealSize(screenSize);
        	} else {
        		wm.getDefaultDisplay().getSize(screenSize);
        	}
	        
	        width = screenSize.x;
	        height = screenSize.y;
        }
        
        // Stored independent of orientation: a 1080 x 2340 display gives screenLong 2340 and
        // screenShort 1080 whether held in portrait or landscape.
        screenLong = Math.max(width, height);
        screenShort = Math.min(width, height);
        
        // Each call adds another listener to the view tree observer.
        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }
	
	public void unregisterBluetoothListener() {
		GamepadEventRouter.removeListener(bluetoothListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Logs every touch event, then leaves handling to the superclass.
		Logger.debug(logTag, event.toString());
		
		return super.onTouchEvent(event);
	}
	@Override
	protected void refreshKeyboard() {
		// tag_alpha is a percentage, so 60 gives the whole tip layer alpha 0.6.
		mainLayout.setAlpha(JSONConfigUtil.getInstance().getScreen().getTag_alpha() / 100f);
		
		int[] positions = new int[2];
		// Tip positions are screen coordinates while margins are relative to mainLayout, so its
		// on-screen origin is read once here and subtracted from every margin below.
		mainLayout.getLocationOnScreen(positions);
        
        for (ButtonType type : ButtonType.values()) {
        	// For the type with code 100, release draws the mixed-button tips, but only when no
        	// gamepad is enabled or the enabled one supports touch.
        	if (type.getCode() == 100) {
        		if (!GamepadController.isEnabled() || (GamepadController.isEnabled() && GamepadController.supportsTouch())) {
        			release();
        		}
        	} else {
        		// Modes 10 and 11 take tip positions from script text rather than getX and getY,
        		// and both are skipped while an enabled gamepad lacks combo-mode support.
        		if (ButtonConfigManager.getMode(type) == 10) {
        			if (!GamepadController.isEnabled() || GamepadController.supportsComboMode()) {
	        			applyScript(type);
	        		}
        		} else if (ButtonConfigManager.getMode(type) == 11) {
        			if (!GamepadController.isEnabled() || GamepadController.supportsComboMode()) {
	        			removeScript(type);
	        		}
	        	} else {
        			int rowY = ButtonConfigManager.getY(type);
        			int rowX = ButtonConfigManager.getX(type);
        			ImageView imageView=buttonViews[type.getSkinIndex()];
	        		// A type gets a tip only with a non-negative position and an empty slot, so
	        		// calling refreshKeyboard again without setupContext adds nothing for types
	        		// already placed.
	        		if (ButtonConfigManager.getX(type) >= 0 && ButtonConfigManager.getY(type) >= 0 && imageView==null) {
			        	ImageView image = new ImageView(getContext());
			        	Drawable drawable = type.getBaseDrawable(context);
				        // Mode 7 swaps in arrow drawable 0 and may add a second tip from arrow
				        // drawable 1 at the up-row position; when an enabled gamepad lacks combo
				        // support, continue skips the type entirely, main tip included.
				        if (ButtonConfigManager.getMode(type) == 7) {
				        	if (GamepadController.isEnabled() && !GamepadController.supportsComboMode()) {
				        		continue;
				        	}
				        	drawable = type.getArrowDrawable(context, 0);

				        	ImageView imageView2=secondaryViews[type.getSkinIndex()];
				        	if (ButtonConfigManager.getUpRowXFor(type) >= 0 && ButtonConfigManager.getUpRowYFor(type) >= 0 && imageView2==null) {
					        	ImageView upImage = new ImageView(getContext());
					        	Drawable upDrawable = type.getArrowDrawable(context, 1);
					        	if (upDrawable != null) {
						        	upImage.setTag(type);
						            int upy = ButtonConfigManager.getUpRowYFor(type);
						            int upx = ButtonConfigManager.getUpRowXFor(type);
						            
						            // 8 dp in pixels, so at density 3 the up-arrow tip is 48 x 48
						            // px.
						            int r = AndroidUtils.dpToPx(context, 8);
						            
						            upImage.setAlpha(200);

						            FrameLayout.LayoutParams lp = 
						            		new FrameLayout.LayoutParams(
						            				FrameLayout.LayoutParams.WRAP_CONTENT,
						            				FrameLayout.LayoutParams.WRAP_CONTENT
						            				);
						            lp.leftMargin = upx; 
						            lp.topMargin = upy;
						            
						            // Margins shift by r to center the 2r square on the stored
						            // point, then by mainLayout's origin: upx 300, upy 200, r 24
						            // and the layout at (0, 60) give leftMargin 276 and topMargin
						            // 116. If r were not positive, the tip would wrap its drawable
						            // and keep raw screen coordinates.
						            if (r > 0) {
						                lp.width = (r*2); 
						                lp.height = lp.width;
						                lp.leftMargin -= r;
						                lp.topMargin -= r;
						                
						                lp.leftMargin -= positions[0];
						                lp.topMargin -= positions[1];
						            }
						            upImage.setImageDrawable(upDrawable);
						            mainLayout.addView(upImage, lp);
						            // Recording the view fills the slot, so later refreshes skip
						            // this up-arrow until setupContext.
						            secondaryViews[type.getSkinIndex()]=upImage;
						            Logger.info("uidebug 111" ,type.getName());
					        	}
				        	}
				        }
			        	
				        if (drawable != null) {
				        	image.setTag(type);
				            int y = rowY;
				            int x = rowX;
				            
				            int r = ButtonConfigManager.getRadiusFor(type);
				            // Every primary tip is a 2r square with r equal to 8 dp in pixels, so
				            // 48 px at density 3.
				            r = AndroidUtils.dpToPx(context, 8);
				            
				            // Image alpha 200 of 255, applied on top of the layer alpha set from
				            // tag_alpha.
				            image.setAlpha(200);
				            
				            FrameLayout.LayoutParams lp = 
				            		new FrameLayout.LayoutParams(
				            				FrameLayout.LayoutParams.WRAP_CONTENT,
				            				FrameLayout.LayoutParams.WRAP_CONTENT
				            				);
				            lp.leftMargin = x; 
				            lp.topMargin = y;
				            
				            if (r > 0) {
				                lp.width = (r*2); 
				                lp.height = lp.width;
				                lp.leftMargin -= r;
				                lp.topMargin -= r;
				                
				                lp.leftMargin -= positions[0];
				                lp.topMargin -= positions[1];
				            }
				            
				            Logger.debug(logTag, type.getName() + " leftMargin:" + lp.leftMargin + " topMargin:" + lp.topMargin + " mScreenHeight:" + screenShort);
				            
				            // Bounds are set to the 2r square before the drawable is attached; the
				            // log below reads them back, so w and h report 2r.
				            drawable.setBounds(0, 0, r * 2, r * 2);
				            image.setImageDrawable(drawable);
				            mainLayout.addView(image, lp);
				            buttonViews[type.getSkinIndex()]=image;

				            Rect rect=drawable.getBounds();
				            
				            int w=rect.right-rect.left;
				            int h=rect.bottom-rect.top;
				            Logger.info("uidebug",type.getName()+" r:"+rect.right+" l:"+rect.left+" b:"+rect.bottom+" t:"+rect.top+" w:"+w+" h:"+h+" r:"+r);
				        }
	        		}
	        	}
        	}
        }
	}
	
	/**
	 * Adds a tip for each mix-map entry with a non-negative position and no nameViews entry,
	 * building its ButtonType from the key. These tips are 4r wide and 2r tall, centered on the
	 * stored point: r 24, x 300 and the layout at (0, 0) give a 96 x 48 px tip with leftMargin
	 * 252. The image is added even when its drawable is null.
	 */
	@Override
	protected void release() {
		int[] positions = new int[2];
		mainLayout.getLocationOnScreen(positions);

		Set<Entry<String, BtnParams>> entrySet = ButtonConfigManager.getMixBtnMap().entrySet();
		Iterator<Entry<String, BtnParams>> iterator=entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, BtnParams> entry=iterator.next();
			ButtonType buttonType = ButtonType.createNamed(entry.getKey());
			ImageView secondaryImageView = nameViews.get(buttonType.getName());
			if (ButtonConfigManager.getX(buttonType) >= 0 && ButtonConfigManager.getY(buttonType) >= 0 && secondaryImageView==null) {
				ImageView image = new ImageView(getContext());
				int rowY = ButtonConfigManager.getY(buttonType);
				int rowX = ButtonConfigManager.getX(buttonType);
				Logger.verbose("loadmixbtn", "dvc~~~" + rowY + ":" + rowX+" "+buttonType.getSkinIndex()+" "+buttonType.getName());
				Drawable drawable = buttonType.getBaseDrawable(context);
				// Mode 7 entries use arrow drawable 0 for the main tip and add an up-arrow tip
				// from arrow drawable 1 at the up-row position, with the same size and centering.
				if (ButtonConfigManager.getMode(buttonType) == 7) {
		        	drawable = buttonType.getArrowDrawable(context, 0);

		        	ImageView secondaryImageView2 = secondaryNameViews.get(entry.getKey());
		        	if (ButtonConfigManager.getUpRowXFor(buttonType) >= 0 && ButtonConfigManager.getUpRowYFor(buttonType) >= 0 && secondaryImageView2==null) {
			        	ImageView upImage = new ImageView(getContext());
			        	Drawable upDrawable = buttonType.getArrowDrawable(context, 1);
			        	if (upDrawable != null) {
				        	upImage.setImageDrawable(upDrawable);
				        	upImage.setTag(buttonType);
				            int upy = ButtonConfigManager.getUpRowYFor(buttonType);
				            int upx = ButtonConfigManager.getUpRowXFor(buttonType);
				            
				            int r = AndroidUtils.dpToPx(context, 8);
				            
				            FrameLayout.LayoutParams lp = 
				            		new FrameLayout.LayoutParams(
				            				FrameLayout.LayoutParams.WRAP_CONTENT,
				            				FrameLayout.LayoutParams.WRAP_CONTENT
				            				);
				            lp.leftMargin = upx; 
				            lp.topMargin = upy;
				            
				            upImage.setAlpha(200);
				            
				            if (r > 0) {
				                lp.width = (r*4); 
				                lp.height = r * 2;
				                
				                lp.leftMargin -= (r*2);
				                lp.topMargin -= r;
				                
				                lp.leftMargin -= positions[0];
				                lp.topMargin -= positions[1];
				            }
				            
				            mainLayout.addView(upImage, lp);
			        	}
		        	}
		        }
				
				if (drawable != null) {
					image.setImageDrawable(drawable);
				}
				image.setTag(buttonType);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = rowX;
				lp.topMargin = rowY;
				
				int r = AndroidUtils.dpToPx(context, 8);
				
				image.setAlpha(200);
				
				if (r > 0) {
					lp.width = (r * 4);
					lp.height = r * 2;
					
					lp.leftMargin -= (r*2);
					lp.topMargin -= r;
					
					lp.leftMargin -= positions[0];
					lp.topMargin -= positions[1];
				}
				mainLayout.addView(image, lp);
			}
		}
	}
	
	@Override
	public void refresh() {
		// Order matters: setupContext empties mainLayout and every cache first, otherwise
		// refreshKeyboard would find filled slots and add no tips.
		setupContext(getContext());
		refreshKeyboard();
	}
	
	@Override
	protected void initView() {
		// findViewById returns null until initFields has inflated view_keyboard into this view,
		// and every other method dereferences mainLayout.
		mainLayout = (FrameLayout) findViewById(R.id.fl_main);
	}
	
	@Override
	protected void initFields() {
		// attachToRoot true makes the inflated layout a child of this view.
		LayoutInflater.from(context).inflate(R.layout.view_keyboard, this, true);
	}
	
	@Override
	protected void initData() {
		// Makes the layout background fully transparent so only the tips show; fl_main must have a
		// background drawable.
		mainLayout.getBackground().setAlpha(0);
	}
	
	/**
	 * Each script line starting with Action:0 is split on commas, with field 1 as x and field 2 as
	 * y; a line with fewer than three fields, or a non-numeric field, throws. Tips drawn here
	 * enter no cache, so only setupContext removes them.
	 */
	@Override
	protected void removeScript(ButtonType type) {
		int[] positions = new int[2];
		mainLayout.getLocationOnScreen(positions);
		
		String[] modeScripts = ButtonConfigManager.getMutiScriptFor(type).split("\n");
		for (String modeScript : modeScripts) {
			if (modeScript.startsWith("Action:0")) {
				String finalMode = modeScript;
				String[] loc = finalMode.split(",");
				float x = Float.parseFloat(loc[1]);
				float y = Float.parseFloat(loc[2]);
				
				ImageView img = new ImageView(getContext());

				int r = AndroidUtils.dpToPx(context, 8);
				Drawable drawable = type.getBaseDrawable(context);
				drawable.setBounds(0, 0, r * 2, r * 2);
				img.setImageDrawable(drawable);
				// A 2r square centered on (x, y) in layout coordinates: x 500, y 300, r 24 and the
				// layout at (0, 60) give leftMargin 476 and topMargin 216.
				FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(r * 2, r * 2);
				lp2.leftMargin = (int) (x - r);
				lp2.topMargin = (int) (y - r);
				
				lp2.leftMargin -= positions[0];
				lp2.topMargin -= positions[1];
				Logger.debug(logTag, "loadIHMLbtn: " + x + "===" + y);
				mainLayout.addView(img, lp2);
			}
		}
	}
	
	/**
	 * Reads the resource id of status_bar_height from the platform's internal dimen class by
	 * reflection and converts it to pixels; any failure prints the stack trace and returns 0.
	 */
	@SuppressLint("PrivateApi")
	@Override
	public int getStatusBarHeight(Context context) {
		Class<?> c = null;  
		  
        Object obj = null;  
  
        java.lang.reflect.Field field = null;  
  
        int x = 0, statusBarHeight = 0;  
  
        try {  
            c = Class.forName("com.android.internal.R$dimen");  
  
            obj = c.newInstance();  
  
            field = c.getField("status_bar_height");  
  
            x = Integer.parseInt(field.get(obj).toString());  
  
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
  
        } catch (Exception e1) { 
        	e1.printStackTrace(); 
        }  
		return statusBarHeight;
	}
	
	/**
	 * Same parsing and placement as removeScript, but the script text comes from getScriptFor.
	 */
	@Override
	protected void applyScript(ButtonType type) {
		int[] positions = new int[2];
		mainLayout.getLocationOnScreen(positions);

		String[] modeScripts = ButtonConfigManager.getScriptFor(type).split("\n");
		for (String modeScript : modeScripts) {
			if (modeScript.startsWith("Action:0")) {
				String finalMode = modeScript;
				String[] loc = finalMode.split(",");
				float x = Float.parseFloat(loc[1]);
				float y = Float.parseFloat(loc[2]);
				
				ImageView img = new ImageView(getContext());

				int r = AndroidUtils.dpToPx(context, 8);
				Drawable drawable = type.getBaseDrawable(context);
				drawable.setBounds(0, 0, r * 2, r * 2);
				img.setImageDrawable(drawable);
				FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(r * 2, r * 2);
				lp2.leftMargin = (int) (x - r);
				lp2.topMargin = (int) (y - r);
				
				lp2.leftMargin -= positions[0];
				lp2.topMargin -= positions[1];
				Logger.debug(logTag, "loadIHMLbtn: " + x + "===" + y);
				mainLayout.addView(img, lp2);
			}
		}
	}
	
	/**
	 * The context argument is not read; this removes every tip and clears all four caches so the
	 * next refreshKeyboard rebuilds from scratch.
	 */
	@Override
	public void setupContext(Context context) {
		mainLayout.removeAllViews();

		Arrays.fill(buttonViews, null);
		Arrays.fill(secondaryViews, null);
		nameViews.clear();
		secondaryNameViews.clear();
	}
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler;
	/**
	 * Created in each constructor; only the one-argument constructor adds it to
	 * GamepadEventRouter.
	 */
	GamepadEventRouter.GamepadListener bluetoothListener;
}

package com.zenverex.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.sdk.lib.R;

/**
 * Class that draws a JoyStick on the screen.
 * Useful for games where you need a JoyStick handler
 * 
 * To retrieve the values from the joyStick you should use {@link #getAngle} and {@link #getDistancePercent}
 */
public class JoyStick extends View
{
	float width;
	float height;
	float centerX;
	float centerY;
	float size;
	float padRadius;
	float buttonRadius;
	float buttonX = -1;
	float buttonY = -1;
	/**
	 * Both stay -1 until the first touch; releasing without stayPut sets them to 0.
	 */
	double distancePercent = -1;
	double angle = -1;
	int padColor;
	int buttonColor;
	/**
	 * Button radius as a percent of half the smaller side; the pad gets the rest. initialize and
	 * setPercentage clamp it to 25..50. This 50 applies only without XML attributes; with them the
	 * default is 45.
	 */
	int percentage = 50;
	Paint paint;
	RectF rect;
	boolean stayPut;
	
	OnMoveListener moveListener;
	
	Bitmap padBitmap = null;
	Bitmap buttonBitmap = null;
	
	private boolean touched = false;
	
	public interface OnMoveListener
	{
		/**
		 * Called when this JoyStick has been touched and moved to a new location
		 * @param joyStick The JoyStick that was moved.
		 * @param angleRadians The angle in radians from the center of the joy stick to the place the joy stick is being touched.
		 * @param distancePercent The distance of the touch location to the center of the joy stick. From 0 to 100.
		 */
		void onMove(JoyStick joyStick, double angleRadians, double distancePercent);
	}
	
	/**
	 * Used to initialize the view
	 * @param context The joy stick context, used to obtain attributes
	 * @param attrs Joy stick attributes
	 */
	private void initialize(Context context, AttributeSet attrs)
	{
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		rect = new RectF();
		padColor = Color.WHITE;
		buttonColor = Color.RED;

		if (attrs == null)
			return;
		
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.JoyStick);
		if (attributes == null)
			return;
		
		padColor = attributes.getColor(R.styleable.JoyStick_padColor, Color.WHITE);
		buttonColor = attributes.getColor(R.styleable.JoyStick_buttonColor, Color.RED);
		stayPut = attributes.getBoolean(R.styleable.JoyStick_stayPut, false);
		// Example: with a smaller side of 200 px, 45 gives buttonRadius 100 * 0.45 = 45 and
		// padRadius 100 * 0.55 = 55.
		percentage = attributes.getInt(R.styleable.JoyStick_percentage, 45);
		if(percentage>50)
			percentage = 50;
		if(percentage<25)
			percentage = 25;
		
		// Missing drawables come back as -1 and only positive ids are decoded, so the plain
		// coloured circle is drawn instead.
		int b = attributes.getResourceId(R.styleable.JoyStick_backgroundDrawable, -1);
		int bb = attributes.getResourceId(R.styleable.JoyStick_buttonDrawable, -1);
		if (b > 0) padBitmap = BitmapFactory.decodeResource(getResources(), b);
		if (bb > 0) buttonBitmap = BitmapFactory.decodeResource(getResources(), bb);
		
		attributes.recycle();
	}
	/**
	 * Returns about -57.3 degrees (-1 radian) before the first touch.
	 */
	public double getAngleDegrees()
	{
		return Math.toDegrees(angle);
	}
	
	/**
	 * The distance of the touch location to the center of the joy stick. From 0 to 100.
	 * @return The distance from the centers if it was touched.
	 */
	public double getDistancePercent()
	{
		return distancePercent;
	}
	
	/**
	 * Changes the percentage of the button on the screen
	 * @param percentage Percentage of the width of the joystick.
	 */
	public void setPercentage(int percentage)
	{
		// Radii are recomputed only in onMeasure, so the new size shows after the next layout
		// pass.
		this.percentage=percentage;
		if(this.percentage>50)
			this.percentage = 50;
		if(this.percentage<25)
			this.percentage = 25;
	}
	
	@Override
	public void draw(Canvas canvas) 
	{
		super.draw(canvas);
		
		if (canvas == null)
			return;
		
		// The JoyStick main pad
		if (padBitmap == null) {
			paint.setColor(padColor);
			canvas.drawCircle(centerX, centerY, padRadius, paint);
		}
		else {
			// The bitmap is stretched over the pad's bounding square.
			rect.set(centerX - padRadius, centerY - padRadius, centerX + padRadius, centerY + padRadius);
			canvas.drawBitmap(padBitmap, null, rect, paint);
		}
		
		// The JoyStick indicator button
		if (buttonBitmap == null) {
			paint.setColor(buttonColor);
			canvas.drawCircle(buttonX, buttonY, buttonRadius, paint);
		}
		else {
			rect.set(buttonX - buttonRadius, buttonY - buttonRadius, buttonX + buttonRadius, buttonY + buttonRadius);
			canvas.drawBitmap(buttonBitmap, null, rect, paint);
		}
	}
	/**
	 * Does not invalidate; the new bitmap appears on the next redraw. The AndInvalidate variant
	 * redraws at once.
	 */
	public void setPadResource(int resId)
	{
		padBitmap = BitmapFactory.decodeResource(getResources(), resId);;
	}
	
	public void setPadResourceAndInvalidate(int resId) {
		padBitmap = BitmapFactory.decodeResource(getResources(), resId);;
		invalidate();
	}
	public void setPadColor(int color)
	{
		padColor = color;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		centerX = (width) / 2;
		centerY = (height) / 2;
		size = Math.min(width, height);
		// During a drag the button keeps its position, so a relayout does not snap it back to the
		// centre.
		if (!touched) {
			buttonX = centerX;
			buttonY = centerY;
		}
	    buttonRadius = (size / 2 * (percentage / 100f));
	    padRadius = (size / 2 * ((100f - percentage) / 100f));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touched = true;
				buttonX = event.getX();
				buttonY = event.getY();

				// Apply contraints
				float abs = (float) Math.sqrt((buttonX - centerX) * (buttonX - centerX) + (buttonY - centerY) * (buttonY - centerY));
				if (abs > padRadius) {
					buttonX = (buttonX - centerX) * padRadius / abs + centerX;
					buttonY = (buttonY - centerY) * padRadius / abs + centerY;
				}

				// Measured from the button toward the centre, with screen y pointing down:
				// dragging straight right gives pi, straight left gives 0.
				angle = Math.atan2(centerY - buttonY, centerX - buttonX);
				distancePercent = Math.sqrt(((buttonX - centerX) * (buttonX - centerX) + (buttonY - centerY) * (buttonY - centerY)));
				// Percent of padRadius; the clamp above keeps it within 0..100.
				distancePercent = distancePercent * 100 / padRadius;
				
				invalidate();
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				// With stayPut the button, angle and distance keep their last values after
				// lifting.
				if (!stayPut) {
					buttonX = centerX;
					buttonY = centerY;
					angle = 0;
					distancePercent = 0;
					
					invalidate();
				}
				break;
		}
		
		// Reported for every event, including up and cancel, with the values as they stand after
		// handling it.
		if (moveListener != null)
			moveListener.onMove(this, angle, distancePercent);
		
		// Consuming the down event is what makes this view receive the following move and up
		// events.
		return true;
	}
	
	public void setButtonResource(int resId)
	{
		buttonBitmap = BitmapFactory.decodeResource(getResources(), resId);
	}
	
	public void setButtonResourceAndInvalidate(int resId) {
		buttonBitmap = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}
	
	public JoyStick(Context context)
	{
		super(context);
		initialize(context, null);
	}

	public JoyStick(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context, attrs);
	}
	
	public void setButtonColor(int color)
	{
		buttonColor = color;
	}
	
	public void setOnMoveListener(OnMoveListener listener)
	{
		moveListener =  listener;
	}
	public double getAngle(){
		return angle;
	}
	
	public void setStayPut(boolean stayPut){
		this.stayPut = stayPut;
	}
}

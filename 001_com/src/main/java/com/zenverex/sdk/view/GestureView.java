/*
 * Records touches on this view into a text script, draws each pointer's path, and replays a script
 * on a background thread. dispatchTouchEvent passes every touch to recordTouch, which appends a
 * Screen header, time deltas and Action lines to the static recordedLog. It then passes the touch
 * to trackPointers, which adds the samples to per-pointer trails that onDraw paints. saveRecording
 * stores the log under the ButtonType given to setConfigStore. restartPlayback replays the log or
 * the stored script through PlaybackThread, which adds points to the same trails under the
 * pointerTrails lock.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.CustomToast;
import com.zenverex.sdk.bluetooth.ble.GamepadController;
import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.connect.ButtonType;
import com.zenverex.sdk.util.ButtonConfigManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GestureView extends FrameLayout {
    private static final String TAG = "GestureView";
    /**
     * Wall-clock milliseconds of the latest recorded event and of the one before. A lastTime of 0
     * means no event has been timed yet, so the next event writes no time line.
     */
    long currentTime = 0l;
    long lastTime = 0l;
    /**
     * Last recorded position for each pointer id, filled only while GamepadController is enabled.
     * It is used to drop small moves and to release open pointers when the line limit is hit.
     */
    Map<Integer,PointF> pointerPositions = new HashMap<>();
    /**
     * Number of Action lines written to recordedLog since the last reset; dispatchTouchEvent
     * checks it against a limit of about 40.
     */
    int eventCount=0;
    /**
     * Static, so every GestureView shares it. It becomes true once a touch is recorded and false
     * again after saveRecording, clear or resetState.
     */
    public static boolean recording = false;
    /**
     * Drawing state for one pointer, kept in pointerTrails at the index equal to its pointer id.
     * xs and ys are parallel lists that always grow and clear together, one entry per sample, and
     * they are the only fields onDraw reads.
     */
    private static class PointerTrail {
        private int lastX;
        private int lastY;
        private final ArrayList<Float> xs = new ArrayList<Float>();
        private final ArrayList<Float> ys = new ArrayList<Float>();
        private int brushRadius;
        private boolean isDown;
        private float pressure;
        private float contactSize;
        private VelocityTracker velocityTracker;
    }

    /**
     * Builds one Action line per pointer as type,x,y,id, where type 0 is down, 1 is up and 2 is
     * move, and counts each line in eventCount. A pointer is left out if it has not moved since
     * the event's newest batched sample, or, with the gamepad enabled, if it is still near its
     * last recorded position.
     */
    private String formatPointers(MotionEvent event){
        String pointerText = "";
        for(int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);
            int eventType = event.getAction();
            // Codes above 2 are cancel, which ends every pointer (1), and the pointer down/up
            // variants that carry an index in the high bits. Those go down or up only for the
            // pointer at that index, and the others are written as moves (2); for it the low bit
            // decides the type: odd gives down (0), even gives up (1). For example 0x105 (pointer
            // 1 down) becomes 0 and 0x106 becomes 1.
            if(eventType > 2) {
                if (eventType == MotionEvent.ACTION_CANCEL) {
                    eventType = 1;
                } else if (i != event.getActionIndex()) {
                    eventType = 2;
                } else if((event.getAction() & 1)== 1){
                    eventType = 0;
                }
                else if((event.getAction() & 1)== 0){
                    eventType = 1;
                }
            }
            else {
                // A move whose current position equals its newest historical sample adds nothing
                // to the path, so no line is written for that pointer.
                if (eventType == 2 && event.getHistorySize() > 0) {
                    if (event.getHistoricalX(i, event.getHistorySize() -  1) == x &&
                            event.getHistoricalY(i, event.getHistorySize() - 1) == y) {
                        continue;
                    }
                }
            }
            // With the gamepad enabled, a down sets an anchor and an up drops it. A move is
            // written only once it is 10 pixels or more from the anchor on either axis, and it
            // then becomes the new anchor. For example, with the anchor at (100,100), a move to
            // (105,108) is skipped and a move to (112,100) is written.
            if (GamepadController.isEnabled()) {
                if (eventType == 0) {
                    pointerPositions.put(id, new PointF(x, y));
                } else if (eventType == 2) {
                    if (pointerPositions.containsKey(id)) {
                        PointF pos2 = pointerPositions.get(id);
                        if ((Math.abs(pos2.x - x) < 10) &&
                                (Math.abs(pos2.y - y) < 10)) {
                            continue;
                        }
                        pointerPositions.remove(id);
                    }
                    pointerPositions.put(id, new PointF(x, y));
                } else if (eventType == 1) {
                    if (pointerPositions.containsKey(id)) {
                        pointerPositions.remove(id);
                    }
                }
            }
            eventCount++;
            // Locale.US keeps the decimal point as '.', so commas remain the only field separators
            // and PlaybackThread can parse x and y with Float.valueOf.
            pointerText += String.format(Locale.US, "Action:%d,%f,%f,%d\n",eventType,x,y,id);
        }
        return pointerText;
    }
    /**
     * Returns the milliseconds since the previous call as a time line. The first call after
     * lastTime is reset only starts the clock and returns an empty string. For example, calls at
     * 1000 and 1016 ms give time:16.
     */
    private String formatTiming(MotionEvent event){
        String timeText = "";
        currentTime = new Date(System.currentTimeMillis()).getTime();
        if(lastTime == 0){
            lastTime = new Date(System.currentTimeMillis()).getTime();
            return timeText;
        }
        timeText = "time:" + (currentTime - lastTime) + "\n";
        lastTime = currentTime;
        return timeText;
    }
    private void recordTouch(MotionEvent event){
        if(recordedLog.length() == 0){
            // The header puts the longer oriented side first when the view is wider than tall.
            // With oriented sizes of 1080 and 2340, a landscape view writes Screen:2340,1080 and a
            // portrait view writes Screen:1080,2340.
            int w = Math.max(ButtonConfigManager.getOrientedWidth(),ButtonConfigManager.getOrientedHeight());
            int h = Math.min(ButtonConfigManager.getOrientedWidth(),ButtonConfigManager.getOrientedHeight());
            if(getWidth() > getHeight()) recordedLog += String.format("Screen:%d,%d\n",w,h);
            else recordedLog += String.format("Screen:%d,%d\n",h,w);
        }
        recordedLog += formatTiming(event);
        recordedLog += formatPointers(event);
        recording = true;
    }

    private final Paint textPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint warningPaint = new Paint();
    private final Paint pointerPaint = new Paint();
    private final Paint trailPaint = new Paint();
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * Indexed by pointer id, not pointer index. initView adds 10 trails and trackPointers grows
     * the list when a higher id goes down. The list is also the lock that every reader and writer
     * of the trails holds.
     */
    private final ArrayList<PointerTrail> pointerTrails = new ArrayList<PointerTrail>();
    private boolean touching;
    private boolean debugLogging = false;
    private int maxPointerCount;
    private int currentPointerCount;
    /**
     * Static, so the radius read from resources by the latest initView applies to every instance.
     */
    private static float circleRadius;
    private int primaryPointerId = 0;
    private ViewConfiguration viewConfiguration = null;
    private ArrayList<MotionEvent> motionEvents;
    private int textHeight;

    private Context context;

    /**
     * Set to true by the playback thread when it starts, and cleared when it finishes or by
     * stopPlayback; while true, dispatchTouchEvent drops touches.
     */
    private boolean replaying = false;

    /**
     * Empties the static log and flag and the timing counters, then reruns initView.
     * pointerPositions is not emptied here, and each run of initView appends another 10 trails
     * before clearing all of them.
     */
    private void resetState(){
        setFocusable(true);
        recordedLog = "";
        currentTime = 0l;
        lastTime = 0l;
        eventCount=0;
        recording = false;
        initView();
    }
    public GestureView(Context context) {
        super(context);
        this.context = context;
        resetState();
    }
    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resetState();

    }
    private void initView(){
        // a FrameLayout skips onDraw unless told otherwise, and this view has no background
        setWillNotDraw(false);
        circleRadius=getContext().getResources().getDimension(R.dimen.pointer_gesture_view_circle_radius);
        viewConfiguration = ViewConfiguration.get(context);
        setFocusable(true);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        textPaint.setARGB(255, 0, 0, 0);

        gridPaint.setAntiAlias(false);
        gridPaint.setARGB(128, 255, 255, 255);

        warningPaint.setAntiAlias(false);
        warningPaint.setARGB(192, 255, 0, 0);

        //pointer画笔
        pointerPaint.setAntiAlias(true);
        pointerPaint.setARGB(255, 255, 255, 255);

        trailPaint.setAntiAlias(false);
        trailPaint.setARGB(255, 0, 0, 192);

        // Initialize the pointers we will use to draw.
        for (int i = 0; i < 10; i ++) {
            PointerTrail trail = new PointerTrail();
            trail.velocityTracker = VelocityTracker.obtain();
            pointerTrails.add(trail);
        }
        clearTrails();
    }

    /**
     * Never calls super, so child views and onTouchEvent never receive touches.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dropping touches during a replay keeps them out of the script and stops them from mixing
        // with the replayed trails.
        if(replaying)return true;
        if(GamepadController.isEnabled()){
            Logger.d("GestureView  flags:" + event.getFlags() + " action:" + event.getAction() +"\npointerCount:" + event.getPointerCount()+" allpointCount:"+eventCount);
            // The limit is 40 minus the event's pointer count, and one lower for odd action codes
            // such as ACTION_UP and pointer downs. With eventCount at 38, a two-pointer move has a
            // limit of 38 and is still recorded; at 39 it is refused. eventCount only grows until
            // clear or resetState, so every later event also stops here.
            if(eventCount > 40 - event.getPointerCount()+((event.getAction() & 1)== 1 ? -1 : 0)){
                CustomToast.makeTextRes(getContext(),R.string.gesture_oop, 3000L).show();
                // Writes an up line at the last recorded position of each pointer still tracked.
                // These lines are counted, and no time line is written for them.
                for(Map.Entry<Integer,PointF> entry: pointerPositions.entrySet()){
                    recordedLog += String.format(Locale.US, "Action:%d,%f,%f,%d\n",1,entry.getValue().x,entry.getValue().y,entry.getKey());
                    eventCount++;
                }
                pointerPositions.clear();
                return true;
            }
        }
        recordTouch(event);
        // The filtering in formatPointers applies only to the script; the trails still receive
        // every sample of the event.
        trackPointers(event);
        return true;
    }
    public void cancelPlayback(){
        stopPlayback();
    }
    /**
     * Sets a flag; the thread stops at its next script line, and a sleep already in progress
     * is not interrupted. Touches are taken again at once.
     */
    public void stopPlayback(){
        if(playbackThread != null) playbackThread.stopped = true;
        replaying = false;
    }

    /**
     * Draws every stored sample of every trail as a point plus a circle of circleRadius, so the
     * whole path since the last clearTrails stays on screen. The red color is set on each pass,
     * overriding the white set in initView.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Locks the trail list that trackPointers, the replay and clearTrails change, so a trail
        // is not drawn while it is being appended to or cleared.
        synchronized (pointerTrails) {
            //画笔部分
            final int gridMarginWide = getWidth() / 7;
            final int touchAreaHeight = getHeight() - 3 * textHeight - fontMetrics.ascent;
            final int n = pointerTrails.size();
            for (int i = 0; i < n; i ++) {
                PointerTrail t = pointerTrails.get(i);

                pointerPaint.setARGB(255, 255, 0, 0);
                for (int j = 0; j < t.xs.size(); j ++) {
                    float x = t.xs.get(j);
                    float y = t.ys.get(j);
                    canvas.drawPoint(x, y, pointerPaint);//画圆点
                    canvas.drawCircle(x, y, circleRadius, pointerPaint);
                }
            }
        }

        super.onDraw(canvas);
    }
    //一般自定义View，在onMeasure()方法中需要测量View的宽度和高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textPaint.getFontMetricsInt(fontMetrics);
        // Line height from the text paint's font metrics plus 2 pixels of spacing. Ascent is
        // negative, so an ascent of -28 and a descent of 7 give 37.
        textHeight = - fontMetrics.ascent + fontMetrics.descent + 2;

    }

    private ButtonType configStore;
    /**
     * Binds the view to one button's stored script. Later calls to saveRecording, clear and
     * restartPlayback read or write the script under this ButtonType.
     */
    public void setConfigStore(ButtonType buttonType){
        resetState();
        configStore = buttonType;
    }
    /**
     * Besides resetting all state and stopping playback, this stores the empty log as the button's
     * script, so the saved script is erased as well.
     */
    public void clear(){
        recordedLog = "";
        currentTime = 0l;
        lastTime = 0l;
        eventCount = 0;
        pointerPositions.clear();
        recording = false;
        replaying = false;
        ButtonConfigManager.setBtnScript(configStore,recordedLog);
        cancelPlayback();
        clearTrails();
    }
    /**
     * Static: every GestureView shares the script, and resetState or clear on any instance empties
     * it.
     */
    static String recordedLog = "";
    /**
     * Stores recordedLog under configStore but keeps the log, so later touches append to it.
     */
    public void saveRecording(){
        ButtonConfigManager.setBtnScript(configStore,recordedLog);
        recording = false;

    }
    /**
     * Stops a running replay and blocks the calling thread for 100 ms. Resetting lastTime means
     * the next recorded touch writes no time line, rather than a gap that spans the replay. An
     * empty log is first filled from the stored script, so a later recording appends to that
     * script.
     */
    public void restartPlayback(){
        cancelPlayback();
        clearTrails();
        try {
            Thread.sleep(100);
        }catch (InterruptedException ex){}
        lastTime = 0l;
        if(recordedLog.length() == 0) {
            recordedLog = ButtonConfigManager.getScriptFor(configStore);
            startPlayback(ButtonConfigManager.getScriptFor(configStore));
        }
        else startPlayback(recordedLog);
    }
    /**
     * Under the pointerTrails lock, appends each pointer's batched historical samples and then its
     * current sample to the trail at its id. It also updates the pointer counters and per-trail
     * values, then schedules a redraw.
     */
    public void trackPointers(MotionEvent event) {
        synchronized (pointerTrails) {
            final int action = event.getAction();
            final int n = pointerTrails.size();

            // Find primary pointer.
            primaryPointerId = event.getPointerId(0);

            //touch down
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                // The pointer index sits in the action's high byte; for 0x0105 it is 1. The loop
                // below grows the list so the id is a valid index: with 10 trails, id 11 grows the
                // list to 12.
                int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int id = event.getPointerId(index);
                for (int i = n; i <= id; i ++) {
                    PointerTrail t = new PointerTrail();
                    t.velocityTracker = VelocityTracker.obtain();
                    pointerTrails.add(t);
                }

                PointerTrail t = pointerTrails.get(id);
                t.velocityTracker = VelocityTracker.obtain();

                t.isDown = true;

                if (debugLogging) {
                    Log.i(TAG, "Pointer " + (1 + id) + ": DOWN");
                }
            }

            final int pointerCount = event.getPointerCount();
            // Only the raw ACTION_UP and ACTION_CANCEL codes end touching; a pointer up while
            // other fingers stay down keeps it true.
            touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            currentPointerCount = touching ? pointerCount : 0;

            // High-water mark of simultaneous pointers, reset only by clearTrails.
            if (maxPointerCount < currentPointerCount) {
                maxPointerCount = currentPointerCount;
            }

            for (int p = 0; p < pointerCount; p ++) {
                int id = event.getPointerId(p);
                PointerTrail t = pointerTrails.get(id);

                // Track velocity.
                VelocityTracker vt = t.velocityTracker;
                vt.addMovement(event);
                // A units value of 1 gives velocity in pixels per millisecond.
                vt.computeCurrentVelocity(1);

                int historySize = event.getHistorySize();
                for (int h = 0; h < historySize; h ++) {
                    if (debugLogging) {
                        Log.i(TAG, "Pointer " + (1 + id)
                                + ": (" + event.getHistoricalX(p, h) + ", " + event.getHistoricalY(p, h) + ")"
                                + " Prs=" + event.getHistoricalPressure(p, h)
                                + " Size=" + event.getHistoricalSize(p, h));
                    }
                    t.xs.add(event.getHistoricalX(p, h));
                    t.ys.add(event.getHistoricalY(p, h));
                }
                if (debugLogging) {
                    Log.i(TAG, "Pointer " + (1 + id)
                            + ": (" + event.getX(p) + ", " + event.getY(p) + ")"
                            + " Prs=" + event.getPressure(p)
                            + " Size=" + event.getSize(p));
                }

                t.xs.add(event.getX(p));
                t.ys.add(event.getY(p));
                t.lastX = (int)event.getX(p);
                t.lastY = (int)event.getY(p);
                t.pressure = event.getPressure(p);
                t.contactSize = event.getSize(p);

                // getWidth() / 3 is integer division done before the float conversion. For a width
                // of 1000 this is 333, and a contact size of 0.06 gives a brushRadius of 19.
                final float scaleX = getWidth() / 3;
                t.brushRadius = (int)(t.contactSize * scaleX);
            }
            invalidate();
        }
    }
    /**
     * Empties every trail's samples and marks it as up with a new velocity tracker, keeping the
     * list's size. It then resets maxPointerCount and redraws.
     */
    public void clearTrails() {
        synchronized (pointerTrails) {
            final int n = pointerTrails.size();
            for (int i = 0; i < n; i ++) {
                PointerTrail t = pointerTrails.get(i);
                t.xs.clear();
                t.ys.clear();
                t.velocityTracker = VelocityTracker.obtain();
                t.isDown = false;
            }
        }
        maxPointerCount = 0;
        invalidate();
    }
    /**
     * Clears the trails and runs the script on a new PlaybackThread. An earlier thread is not
     * stopped here; restartPlayback stops it first through cancelPlayback.
     */
    public void startPlayback(String script){
        clearTrails();
        // The flag becomes true only when the thread's run method begins.
        replaying = false;
        playbackThread = new PlaybackThread(script);
        playbackThread.start();
    }
    PlaybackThread playbackThread = null;
    /**
     * Walks the script line by line on its own thread. Action lines add a point to the trail at
     * their id, and time lines sleep for their milliseconds to repeat the recorded pacing. Each
     * line with a colon ends with postInvalidate, because invalidate must be called on the UI
     * thread.
     */
    private class PlaybackThread extends Thread {
        public boolean stopped = false;
        String script;
        public PlaybackThread(String script) {
            this.script = script;
        }
        @Override
        public void run() {
            replaying = true;
            for(String line : script.split("\n")){
                if(stopped) {
                    return;
                }
                // Screen lines match neither branch below and only trigger a redraw.
                if(!line.contains(":"))continue;
                String first = line.split(":")[0];
                String second = line.split(":")[1];
                if(first.equals("Action")){
                    // The fields after the colon are type,x,y,id. The type is not read, so downs,
                    // moves and ups all just add a point. For Action:0,100.000000,200.000000,3,
                    // the point (100,200) goes to trail 3, and the id must be below
                    // pointerTrails.size().
                    float x = Float.valueOf(second.split(",")[1]);
                    float y = Float.valueOf(second.split(",")[2]);
                    int id = Integer.valueOf(second.split(",")[3]);
                    synchronized (pointerTrails) {
                        pointerTrails.get(id).xs.add(x);
                        pointerTrails.get(id).ys.add(y);
                    }
                }
                else if (first.equals("time")) {
                    try {
                        // A time value that is not a number is printed and skipped, so playback
                        // continues without that pause.
                        Thread.sleep(Long.valueOf(second));
                    }
                    catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                postInvalidate();
            }
            replaying = false;
        }
    }
}

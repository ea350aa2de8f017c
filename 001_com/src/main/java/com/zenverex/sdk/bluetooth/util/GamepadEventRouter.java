/*
 * Turns decoded controller reports into key down/up, axis, touch and motion callbacks for every
 * registered listener. processGamepadReport is the main entry point. It builds an AxisEvent from
 * eight axis values and maps the controller index to a slot. It then either hands everything to
 * processTouchpad or diffs the button array and sends the axes directly. Button changes are
 * detected against per-slot state kept in keyStates, so only transitions produce events. Touchpad
 * state, including the down flag, the touched key region, the last coordinates and the nail
 * buffers, is held once for the whole class, so reports must arrive in order and are not kept
 * apart per controller.
 */
package com.zenverex.sdk.bluetooth.util;

import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.entity.TouchData;
import com.zenverex.sdk.bluetooth.le.Gamesir;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.model.AxisEvent;
import com.zenverex.sdk.bluetooth.model.TouchEvent;
import com.zenverex.sdk.utils.XiLog;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/*
    处理底层复杂数据，分发通用的键值和模拟轴事件
 */
public class GamepadEventRouter {

    /**
     * Marked with 1 the first time keys arrive for a slot, at index (id-1)%3. For example, slot 1
     * uses index 0, and slot 4 also maps to index 0.
     */
    private static int[] 				firstKeyFlags 		= {0,0,0,0};
    /**
     * Per slot, maps a button index to the last state sent, where 1 is down and 0 is up.
     * SparseIntArray.get returns 0 for a missing index, so a button first seen released produces
     * no up event.
     */
    private static SparseArray<SparseIntArray> 	keyStates  	= new SparseArray<SparseIntArray>();

    /**
     * Whether a four-value touch is currently pressed. Together with touchpad_key, it decides
     * down, move or up handling on the next report.
     */
    private static boolean 				touchpad_down 		= false;
    /**
     * Button region ID where the current four-value touch started, or -1 when no region is held.
     * For nail regions it survives the release so the replay can run.
     */
    private static int 					touchpad_key 		= -1;

    /**
     * Notify loops iterate a snapshot of this copy-on-write list, so a listener may add or remove
     * listeners from inside a callback without breaking the loop.
     */
    public static List<GamepadListener> listeners = new CopyOnWriteArrayList<GamepadListener>();

    /**
     * Recent translated points of a nail region, capped at that region's nail count. It is drained
     * and filtered by age when the touch lifts.
     */
    private static LinkedBlockingQueue<TouchData> nailQueue = new LinkedBlockingQueue<TouchData>() {};
    /**
     * Receives the filtered points from nailQueue so that popping replays them newest first.
     */
    private static Stack<TouchData> nailStack = new Stack <TouchData> ();
    /**
     * Uptime of the most recently queued nail point. It is the reference time for the age filter
     * on release.
     */
    private static long lastTouchTime;
    /**
     * Last coordinates reported as a move, so identical reports do not repeat move events. Both
     * are reset to 0 on release.
     */
    private static int lastTouchX;
    private static int lastTouchY;
    private static long lastNailTime = -1;

    /**
     * Answers per region whether a press needs confirmation, whether it is a nail region, and its
     * nail count and time. It can be replaced through setBtnsManager and is recreated if null.
     */
    private static G5TouchBtnsManager btnsManager = new G5TouchBtnsManager();

    /**
     * Whether each of the two six-value touch points is already down. A point seen again becomes a
     * move (2) instead of a down (0).
     */
    private static boolean isFirstPoint = false;
    private static boolean isSecondPoint = false;

    private static boolean isTouch = false;
    private static int lastKeyIndex = -1;
    private static int lastAxisIndex = -1;

    /**
     * Returns true only when the listener was added; null and duplicates return false. The lock
     * makes the contains check and the add one step against concurrent add or remove calls.
     */
    public static boolean addListener(GamepadListener listener) {
        if(listener == null) return false;
        synchronized (listeners) {
            if(!listeners.contains(listener)) {
                listeners.add(listener);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A null listener is ignored, as is one that is not registered.
     */
    public static void removeListener(GamepadListener listener) {
        if(listener == null) return;
        synchronized (listeners) {
            if(listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Converts a button region ID into its index in the key_code array. The six TouchpadTouchE
     * regions are shifted up by 33, and every other ID is returned unchanged.
     */
    private static int adjustButtonIndex(int index) {
        G5TouchBtnsManager.G5BtnID btn = G5TouchBtnsManager.G5BtnID.valueOf(index);
        switch (btn) {
            case TouchpadTouchE1:
            case TouchpadTouchE2:
            case TouchpadTouchE3:
            case TouchpadTouchE4:
            case TouchpadTouchE5:
            case TouchpadTouchE6:
                index += 33;
                break;
            default:
                break;
        }
        return index;
    }


    /**
     * Callbacks run on the thread that delivered the report. onMotion receives the pointer button
     * state as action and 0 as point from pointer reports, and data[0] and key_code[166] from
     * three-value touch reports.
     */
    public static interface GamepadListener {
        //按键按下
        public void onKeyDown (int gamepadIndex, KeyEvent event);
        //按键抬起
        public void onKeyUp (int gamepadIndex, KeyEvent event);
        //模拟轴事件
        public void onAxis (int gamepadIndex, AxisEvent event);
        //触屏的原始数据上报: x, y, action:0=down,1=up,2=move
        public void onTouch (int gamepadIndex, int x, int y, int action);
        public void onTouchMove (int gamepadIndex, int x, int y, int point);
        public void onMotion (int gamepadIndex, int x, int y, int action, int point);
        public void onReset (int gamepadIndex);
    }

    /**
     * Calls each listener in list order. An exception thrown by one listener stops delivery to the
     * rest; the same holds for the other notify methods.
     */
    public static void notifyKeyDown(int index, KeyEvent event) {
        for (GamepadListener listener : listeners) {
            listener.onKeyDown(index, event);
        }
    }

    /**
     * Sends an event only for buttons whose state changed since the last report for this slot. For
     * example, with stored {0:1} and data [0,1], index 0 sends a key up and index 1 sends a key
     * down, each with the key code from mapGamesirToKeyCode.
     */
    public static void parseGamesirKeys(int[] data, int id) {
        XiLog.debug("aaaaaa","parserGamesirKeyEvent  keycode length is:"+data.length);
        // State for a slot is created lazily on its first report, so every button starts as
        // released.
        if(keyStates.get(id) == null) {
            SparseIntArray recived_all =new SparseIntArray();
            keyStates.put(id,recived_all);
        }
        if (firstKeyFlags[(id - 1) % 3] == 0) {
            XiLog.debug("aaaaaa","isFirst");
            firstKeyFlags[(id-1)%3]=1;
        }
        // Any value other than 1 counts as released. The stored state is updated after dispatch,
        // so a listener that re-enters sees the old state.
        for (int i = 0; i < data.length; i++) {
            if(data[i]==1){
                XiLog.debug("aaaaaa","keycode is 1  allissend:"+keyStates.get(id).get(i)+" keycode length is:"+data.length);
                if(keyStates.get(id).get(i) != 1) {
                    dispatchGamesirButton(0, mapGamesirToKeyCode(i), id);
                    keyStates.get(id).put(i,1);
                }
            }else{
                XiLog.debug("aaaaaa","keycode is 0  allissend:"+keyStates.get(id).get(i)+" keycode length is:"+data.length);
                if(keyStates.get(id).get(i) != 0) {
                    dispatchGamesirButton(1, mapGamesirToKeyCode(i), id);
                    keyStates.get(id).put(i,0);
                }
            }
        }
    }


    /**
     * Action 0 equals KeyEvent.ACTION_DOWN and goes to onKeyDown; every other action is sent as a
     * key up.
     */
    public static void dispatchGamesirButton(int action, int keycode, int id) {
        XiLog.debug("aaaaaa","handlerGamesirButtonEventaction = " + action + " keycode = " + keycode);
        KeyEvent event = new KeyEvent(action, keycode);
        if(action == KeyEvent.ACTION_DOWN) {
            notifyKeyDown(id, event);
        } else {
            notifyKeyUp(id, event);
        }
    }


    public static void notifyKeyUp(int index, KeyEvent event) {
        for (GamepadListener listener : listeners) {
            listener.onKeyUp(index, event);
        }
    }

    /**
     * The same AxisEvent object is passed to every listener, and processTouchpad may send it
     * several times with changed fields.
     */
    public static void notifyAxis(int index, AxisEvent event) {
        for (GamepadListener listener : listeners) {
            listener.onAxis(index, event);
        }
    }

    public static void notifyTouch(int index, int x, int y, int action) {
        for (GamepadListener listener : listeners) {
            listener.onTouch(index, x, y, action);
        }
    }

    public static void notifyMotion(int index, int x, int y, int action, int id) {
        for (GamepadListener listener : listeners) {
            listener.onMotion(index, x, y, action, id);
        }
    }

    public static void notifyReset(int index) {
        for (GamepadListener listener : listeners) {
            listener.onReset(index);
        }
    }

    /**
     * Axis values are read by position: left X, left Y, right Z, right RZ, L2, R2, hat X, hat Y.
     * Any non-null axis array therefore needs at least eight entries.
     */
    public static void processGamepadReport(int[] key_code, float[] axis, int[] touch_data,int gamepadindex,String uui) {
        XiLog.debug(GamepadEventRouter.class.getSimpleName(),"Process: gamepadindex:"+gamepadindex);
        if(axis != null) {
            XiLog.info(GamepadEventRouter.class.getSimpleName(),"x"+axis[0]+";y"+axis[1]);
        }
        AxisEvent ae = null;
        if(axis != null) {
            ae = new AxisEvent();
            ae.setLeft3DX(axis[0]);
            ae.setLeft3DY(axis[1]);
            ae.setRight3DZ(axis[2]);
            ae.setRight3DRZ(axis[3]);
            ae.setL2(axis[4]);
            ae.setR2(axis[5]);
            ae.setHatX(axis[6]);
            ae.setHatY(axis[7]);
            // The handle model comes from the shared handleType state.
            ae.setHandleModel(resolveHandleModel(uui));
            ae.setGamepadIndex(SlotAllocator.acquireSlot(gamepadindex));
        }
        // With touch data present, processTouchpad decides whether keys and axes are sent. For a
        // six-value touch array the key array is not dispatched at all.
        if(touch_data != null) {
            processTouchpad(touch_data,key_code, SlotAllocator.acquireSlot(gamepadindex), ae);
        }

        else {
            parseGamesirKeys(key_code, SlotAllocator.acquireSlot(gamepadindex));
            if (ae != null) {
                notifyAxis(ae.getGamepadIndex(), ae);
            }
        }
    }

    /**
     * A pointer report (position and button state) goes out as one motion event.
     */
    public static void processPointerReport(int gamepadindex, int x, int y, int buttons) {
        // The raw controller index is mapped to its slot first; the button bits travel as the
        // action argument.
        notifyMotion(SlotAllocator.acquireSlot(gamepadindex), x, y, buttons, 0);
    }

    public static void notifyTouchMove(int index, int x, int y, int point) {
        for (GamepadListener listener : listeners) {
            listener.onTouchMove(index, x, y, point);
        }
    }

    /**
     * A null manager is accepted. The four-value touch path creates a default one before use.
     */
    public static void setBtnsManager(G5TouchBtnsManager manager) {
        GamepadEventRouter.btnsManager = manager;
    }

    /**
     * Picks a format from the array length: six values for two touch points, three for a
     * pointer-style report, and four for a single touch over button regions. Any other length only
     * reaches the final axis send.
     */
    private static void processTouchpad(int[] data,int[] key_code, int id, AxisEvent ae) {
        // Layout as read here: down flag, x and y of the first point, then down flag, x and y of
        // the second point.
        if (data.length == 6) {
                TouchEvent touchEvent = new TouchEvent();
                // An all-zero first point is dropped without sending any axis.
                if(data[0] == 0 && data[1] == 0 && data[2] == 0) {
                    return;
                }
                // Point actions passed to addPoint are 0 for down, 2 for move and 1 for up. The
                // second point is released only together with the first.
                if(data[0] == 1) {
                    if(isFirstPoint) {
                        touchEvent.addPoint(2, data[1], data[2]);
                    } else {
                        isFirstPoint = true;
                        touchEvent.addPoint(0, data[1], data[2]);
                    }
                    if(data[3] == 1) {
                        if(isSecondPoint) {
                            touchEvent.addPoint(2, data[4], data[5]);
                        } else {
                            isSecondPoint = true;
                            touchEvent.addPoint(0, data[4], data[5]);
                        }
                    }
                } else if(data[0] == 0) {
                    isFirstPoint = false;
                    touchEvent.addPoint(1, data[1], data[2]);
                    if(isSecondPoint) {
                        isSecondPoint = false;
                        touchEvent.addPoint(1, data[4], data[5]);
                    }
                }
                // A released first point centers the right stick. Otherwise the standard
                // coordinate divided by 256 is clamped to [-1, 1]. For example, 384 gives 1.5,
                // clamped to 1, and -128 gives -0.5.
                if(touchEvent.getPointAction(0) == 1) {
                    ae.setRight3DZ(0);
                    ae.setRight3DRZ(0);
                } else {
                    ae.setRight3DZ(Math.abs(touchEvent.getPointStandardX(0)/256f) > 1 ? touchEvent.getPointStandardX(0)/256f > 0 ? 1:-1 : touchEvent.getPointStandardX(0)/256f);
                    ae.setRight3DRZ(Math.abs(touchEvent.getPointStandardY(0)/256f) > 1 ? touchEvent.getPointStandardY(0)/256f > 0 ? 1:-1 :touchEvent.getPointStandardY(0)/256f);
                }
            // Logging only; the values logged are not used.
            XiLog.error("dvc","dvctouch:" +
                    (Math.abs(touchEvent.getPointStandardX(0)/256f) > (touchEvent.getPointStandardX(0)/256f > 0 ? 1:-1) ? (1) : touchEvent.getPointStandardX(0)/256f));
            XiLog.error("dvc","dvctouch:" +
                    (Math.abs(touchEvent.getPointStandardY(0)/256f) > (touchEvent.getPointStandardY(0)/256f > 0 ? 1:-1) ? (1) : touchEvent.getPointStandardY(0)/256f));
                XiLog.error("dvc","dvctouch:" +touchEvent.toString());
        } else if (data.length == 3) {
            if (data[1] != 0 || data[2] != 0) {
                releaseLock(1);
            }
            if (data[0] != 0) {
                releaseLock(2);
            }
            parseGamesirKeys(key_code, id);  //	先向系统发送物理按键

            if (data[1] != 0 || data[2] != 0 || data[0] != 0) notifyMotion(id, data[1], data[2], data[0], key_code[166]);
            resetTouchState(1, 1000);
            if (data[0] != 0) resetTouchState(2, 200);
        } else if (data.length == 4) {
            if (btnsManager == null) {
                btnsManager = new G5TouchBtnsManager();
            }
            // A press starts only when both coordinates are non-zero and the region either needs
            // no confirmation or data[3] is 1. Otherwise touchpad_key stays as it was.
            if (!touchpad_down) {  //DOWN
                // 触摸开始，把touchpad_key赋值为对应的触摸点
                int key_point_no = Gamesir.touchpadTouchPoint(data[1],data[2]); //获取触摸点对应的物理键ID
                G5TouchBtnsManager.G5BtnID btnId = G5TouchBtnsManager.G5BtnID.valueOf(key_point_no);
                boolean nail_flag = btnsManager.isNeedDown(btnId);  //分析是否需要按下
                if (data[1] != 0 && data[2] != 0 && (!nail_flag || (nail_flag && data[3] == 1))) {
                    touchpad_key 	= key_point_no;
                    touchpad_down = true;
                    XiLog.info(GamepadEventRouter.class.getSimpleName(),"touchpad_down = "+touchpad_down+";  touchpad_key"+touchpad_key);
                    XiLog.info(GamepadEventRouter.class.getSimpleName(),"触摸第一个点");

                    Gamesir.setNowPressedButtonIndex(touchpad_key+1);
                    // 记录第一个触摸点坐标
                    Gamesir.setFirstPoint(data[1],data[2]);
                    // The nail buffers are emptied at each new press, so a replay only covers
                    // points from this touch.
                    btnsManager.apply(G5TouchBtnsManager.G5BtnID.valueOf(touchpad_key));

                    nailQueue.clear();
                    nailStack.clear();
                    notifyTouch(id, data[1], data[2], 0);
                }
                // 坐标有变化时才上报移动
            } else if (data[1] != 0 & data[2] != 0 && (lastTouchX != data[1] || lastTouchY != data[2])) {
                lastTouchX = data[1];
                lastTouchY = data[2];
                notifyTouch(id, data[1], data[2], 2);
            }

            // An up is reported only if a press was active. For nail regions touchpad_key is kept
            // so the replay below runs in this same report.
            if (data[1] == 0 && data[2] == 0) {  // UP
                XiLog.info(GamepadEventRouter.class.getSimpleName(),"触摸弹起");
                if (touchpad_down) {
                    lastTouchX = 0;
                    lastTouchY = 0;
                    notifyTouch(id, data[1], data[2], 1);
                }
                Gamesir.resetIgnoredStatus();
                Gamesir.resetNowPressedStatus();
                if (!btnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(touchpad_key))) {
                    touchpad_key = -1;
                }
                touchpad_down = false;
                lastNailTime = -1;
            }

            // Touches outside any region drive the right stick through translatePoint with -1, or
            // center it on release. Axes go out before keys here, and the early return skips the
            // final axis send.
            if (touchpad_key == -1) {   //触摸没有落在物理键的区域
                if(data[1] == 0 && data[2] == 0) {
                    ae.setRight3DZ((float) 0);
                    ae.setRight3DRZ((float) 0);
                } else {
                    float[] ps = Gamesir.translatePoint(data[1], data[2], -1);
                    float xxx = ps[0];
                    float yyy = ps[1];
                    ae.setRight3DZ(xxx);
                    ae.setRight3DRZ(yyy);
                }
                notifyAxis(ae.getGamepadIndex(),ae);
                parseGamesirKeys(key_code, id);
                return;
            }

            XiLog.info(GamepadEventRouter.class.getSimpleName(),"touchpad_key:"+touchpad_key+"Touch_data[0]:"+data[0]);

            // Nail regions replay buffered stick positions after release before the key itself is
            // released.
            boolean isnail = btnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(touchpad_key));

            if (isnail && !touchpad_down) {  // 触摸已抬起：回放缓存的坐标后释放键值
                int nailtime = btnsManager.getNailtime(G5TouchBtnsManager.G5BtnID.valueOf(touchpad_key));
                XiLog.info(GamepadEventRouter.class.getSimpleName(),"isLast()&&!touchpad_down");
                // n is the queue size taken before the loop. Only points younger than nailtime,
                // measured from lastTouchTime, are kept. With nailtime 100, lastTouchTime 5000 and
                // points at 4850, 4950 and 4990, the last two are kept and replayed as 4990 and
                // then 4950.
                for (int i = 0, n = nailQueue.size(); i < n; i++) {
                    XiLog.info(GamepadEventRouter.class.getSimpleName(),"getLastNum i="+i);
                    try {
                        TouchData	data_nail = nailQueue.take();
                        XiLog.info(GamepadEventRouter.class.getSimpleName(),"data[0]:"+data_nail.x+" data[1]:"+data_nail.y);
                        XiLog.info(GamepadEventRouter.class.getSimpleName(),"time:"+(lastTouchTime - data_nail.time));
                        if (lastTouchTime - data_nail.time < nailtime) {
                            nailStack.push(data_nail);
                            XiLog.info(GamepadEventRouter.class.getSimpleName(),"push ok");
                        }
                    } catch (InterruptedException e) {
                        XiLog.info(GamepadEventRouter.class.getSimpleName(),"InterruptedException:"+e.getMessage());

                        e.printStackTrace();
                    }
                }

                for (int i = 0, n = nailStack.size(); i < n; i++) {
                    TouchData data_nail = nailStack.pop();
                    XiLog.info(GamepadEventRouter.class.getSimpleName(),"data[0]:"+data_nail.x+" data[1]:"+data_nail.y);
                    ae.setRight3DZ(data_nail.x);
                    ae.setRight3DRZ(data_nail.y);
                    notifyAxis(ae.getGamepadIndex(),ae);
                }
                // After the replay the key is cleared in key_code and the region is dropped, so
                // the key parse below sends the key up.
                key_code[adjustButtonIndex(touchpad_key)]   = 0; //释放键值
                touchpad_key        = -1;
                touchpad_down       = false;

            } else {
                // Non-nail regions, or a nail region still pressed, hold the key at 1 while
                // touched and 0 at (0,0).
                int x = data[1] == 0 && data[2] == 0? 0: 1;
                XiLog.info(GamepadEventRouter.class.getSimpleName(),"Key_code[touchpad_key] = Touch_data[0];x="+x);
                key_code[adjustButtonIndex(touchpad_key)]   = x;
            }

            // Runs after key_code is updated, so the region key change goes out in this report.
            parseGamesirKeys(key_code, id);

            // The stick follows the touch only once it has left the ignored area around the first
            // point; until then it stays centered.
            if (touchpad_down && Gamesir.isMoveOutIgnoredArea(data[1], data[2])) {
                XiLog.info(GamepadEventRouter.class.getSimpleName(),"开始触摸");
                if (touchpad_key != -1) {
                    float[] ps = Gamesir.translatePoint(data[1], data[2], touchpad_key);
                    float xxx = ps[0];
                    float yyy = ps[1];
                    if (btnsManager.isIsnail(G5TouchBtnsManager.G5BtnID.valueOf(touchpad_key))) {
                        int nailcount = btnsManager.getNailcount(G5TouchBtnsManager.G5BtnID.valueOf(touchpad_key));
                        // The queue holds at most nailcount points. With a count of 3 and three
                        // queued, the oldest is removed before the new point is added.
                        if (nailQueue.size() >= nailcount) {
                            try {
                                nailQueue.take();
                                XiLog.info(GamepadEventRouter.class.getSimpleName(),"出列");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        lastTouchTime = SystemClock.uptimeMillis();
                        nailQueue.add(new TouchData(xxx, yyy, lastTouchTime));
                        XiLog.info(GamepadEventRouter.class.getSimpleName(),"now_time"+lastTouchTime+"xy[0]="+xxx+"xy[1]="+yyy);
                    }
                    ae.setRight3DZ(xxx);
                    ae.setRight3DRZ(yyy);
                }
            } else {
                ae.setRight3DZ((float) 0);
                ae.setRight3DRZ((float) 0);
            }

        }
        // Any report with (0,0) at data[1] and data[2] centers the right stick before the final
        // axis send. For six-value arrays these are the first point's coordinates.
        if(ae != null) {
            if (data[1] == 0 && data[2] == 0) {
                ae.setRight3DZ((float) 0);
                ae.setRight3DRZ((float) 0);
            }
            notifyAxis(ae.getGamepadIndex(),ae);
        }
    }

    /**
     * Returns the shared handleType value.
     */
    private static int resolveHandleModel (String uui) {
        return HandleStateInfoUtil.handleType;
    }


    public static void resetTouchState(final int keycode, int delay_value) {
    }

    /**
     * Maps a controller button index to an Android key code. Indexes without a case, such as 17 to
     * 20, 37 to 100 and 190, fall back to KEYCODE_BUTTON_A. For example, index 0 gives 96 and
     * index 166 gives 273.
     */
    public static int mapGamesirToKeyCode (int key) {
        int value = KeyEvent.KEYCODE_BUTTON_A;
        switch (key) {
            case 0:
                value = 96;
                break;
            case 1:
                value = 97;
                break;
            case 2:
                value = 99;
                break;
            case 3:
                value = 100;
                break;
            case 4:
                value = 102;
                break;
            case 5:
                value = 103;
                break;
            case 6:
                value = 104;
                break;
            case 7:
                value = 105;
                break;
            case 8:
                value = 109;
                break;
            case 9:
                value = 108;
                break;
            case 10:
                value = 19;
                break;
            case 11:
                value = 20;
                break;
            case 12:
                value = 21;
                break;
            case 13:
                value = 22;
                break;
            case 14:
                value = 106;
                break;
            case 15:
                value = 107;
                break;
            case 16:
                value = 3;
                break;
            case 21:
                value = 188;
                break;
            case 22:
                value = 189;
                break;
            case 23:
                value = 190;
                break;
            case 24:
                value = 191;
                break;
            case 25:
                value = 192;
                break;
            case 26:
                value = 193;
                break;
            case 27:
                value = 194;
                break;
            case 28:
                value = 195;
                break;
            case 29:
                value = 196;
                break;
            case 30:
                value = 197;
                break;
            case 31:
                value = 198;
                break;
            case 32:
                value = 199;
                break;
            case 33:
                value = 200;
                break;
            case 34:
                value = 201;
                break;
            case 35:
                value = 202;
                break;
            case 36:
                value = 203;
                break;
            case 101:
                value = 111;
                break;
            case 102:
                value = 131;
                break;
            case 103:
                value = 132;
                break;
            case 104:
                value = 133;
                break;
            case 105:
                value = 134;
                break;
            case 106:
                value = 135;
                break;
            case 107:
                value = 136;
                break;
            case 108:
                value = 137;
                break;
            case 109:
                value = 138;
                break;
            case 110:
                value = 139;
                break;
            case 111:
                value = 140;
                break;
            case 112:
                value = 141;
                break;
            case 113:
                value = 142;
                break;
            case 114:
                value = 120;
                break;
            case 115:
                value = 116;
                break;
            case 116:
                value = 121;
                break;
            case 117:
                value = 68;
                break;
            case 118:
                value = 69;
                break;
            case 119:
                value = 67;
                break;
            case 120:
                value = 124;
                break;
            case 121:
                value = 3;
                break;
            case 122:
                value = 92;
                break;
            case 123:
                value = 143;
                break;
            case 124:
                value = 154;
                break;
            case 125:
                value = 155;
                break;
            case 126:
                value = 156;
                break;
            case 127:
                value = 157;
                break;
            case 128:
                value = 48;
                break;
            case 129:
                value = 53;
                break;
            case 130:
                value = 49;
                break;
            case 131:
                value = 37;
                break;
            case 132:
                value = 43;
                break;
            case 133:
                value = 44;
                break;
            case 134:
                value = 71;
                break;
            case 135:
                value = 72;
                break;
            case 136:
                value = 112;
                break;
            case 137:
                value = 123;
                break;
            case 138:
                value = 93;
                break;
            case 139:
                value = 115;
                break;
            case 140:
                value = 36;
                break;
            case 141:
                value = 38;
                break;
            case 142:
                value = 39;
                break;
            case 143:
                value = 40;
                break;
            case 144:
                value = 73;
                break;
            case 145:
                value = 74;
                break;
            case 146:
                value = 75;
                break;
            case 147:
                value = 66;
                break;
            case 148:
                value = 50;
                break;
            case 149:
                value = 30;
                break;
            case 150:
                value = 42;
                break;
            case 151:
                value = 55;
                break;
            case 152:
                value = 56;
                break;
            case 153:
                value = 76;
                break;
            case 154:
                value = 382;
                break;
            case 155:
                value = 381;
                break;
            case 156:
                value = 380;
                break;
            case 157:
                value = 379;
                break;
            case 158:
                value = 158;
                break;
            case 159:
                value = 401;
                break;
            case 160:
                value = 122;
                break;
            case 161:
                value = 13;
                break;
            case 162:
                value = 14;
                break;
            case 163:
                value = 15;
                break;
            case 164:
                value = 153;
                break;
            case 165:
                value = 7;
                break;
            case 166:
                value = 273;
                break;
            case 167:
                value = 61;
                break;
            case 168:
                value = 57;
                break;
            case 169:
                value = 113;
                break;
            case 170:
                value = 62;
                break;
            case 171:
                value = 8;
                break;
            case 172:
                value = 9;
                break;
            case 173:
                value = 10;
                break;
            case 174:
                value = 11;
                break;
            case 175:
                value = 51;
                break;
            case 176:
                value = 47;
                break;
            case 177:
                value = 29;
                break;
            case 178:
                value = 32;
                break;
            case 179:
                value = 59;
                break;
            case 180:
                value = 70;
                break;
            case 181:
                value = 41;
                break;
            case 182:
                value = 45;
                break;
            case 183:
                value = 35;
                break;
            case 184:
                value = 33;
                break;
            case 185:
                value = 12;
                break;
            case 186:
                value = 52;
                break;
            case 187:
                value = 46;
                break;
            case 188:
                value = 31;
                break;
            case 189:
                value = 54;
                break;
            case 191:
                value = 34;
                break;
            case 192:
                value = 145;
                break;
            case 193:
                value = 146;
                break;
            case 194:
                value = 147;
                break;
            case 195:
                value = 148;
                break;
            case 196:
                value = 149;
                break;
            case 197:
                value = 150;
                break;
            case 198:
                value = 1001;
                break;
            case 199:
                value = 1002;
                break;
            case 200:
                value = 1003;
                break;
            case 201:
                value = 1004;
                break;
            case 202:
                value = 1005;
                break;
            case 203:
                value = 1006;
                break;
            case 204:
                value = 1007;
                break;
            case 205:
                value = 1008;
                break;
            case 206:
                value = 171;
                break;
        }
        return value;
    }

    public static void releaseHold(int type) {
    }

    public static void releaseLock(int type) {
    }

}

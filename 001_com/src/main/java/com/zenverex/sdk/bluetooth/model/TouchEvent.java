/*
 * Collects the points of one touch event in a list, each point holding an action code, x and y
 * coordinates and an id. The three-argument constructor makes point 0, and addPoint appends
 * further points using the current list size as the new id, so ids stay equal to list positions 0,
 * 1, 2 and so on. Every getter takes that id as a list position.
 */
package com.zenverex.sdk.bluetooth.model;

import java.util.ArrayList;
import java.util.List;

public class TouchEvent {

    public static final int ACTION_DOWN = 0x00;
    public static final int ACTION_UP = 0x01;
    public static final int ACTION_MOVE = 0x02;

    private static final int MAXVALUEX = 2048;
    private static final int MAXVALUEY = 1024;

    private class TouchBody {
        public int id = 0;
        public float x = 0;
        public float y = 0;
        public int action = 0;
    }

    private List<TouchBody> list = new ArrayList<TouchBody>();


    public TouchEvent() {
        super();
        this.list = new ArrayList<TouchBody>();
    }

    public TouchEvent(int action, float x, float y) {
        super();
        this.list = new ArrayList<TouchBody>();

        TouchBody item = new TouchBody();
        item.action = action;
        item.x = x;
        item.y = y;
        item.id = 0;

        this.list.add(item);
    }

    public void addPoint(int action, float x, float y) {
        TouchBody item = new TouchBody();
        item.action = action;
        item.x = x;
        item.y = y;
        item.id = this.list.size();

        this.list.add(item);
    }

    /**
     * Has no range check, so an id outside the list makes List.get throw
     * IndexOutOfBoundsException, unlike the coordinate getters.
     */
    public int getPointAction(int Id) {
        return this.list.get(Id).action;
    }

    public float getPointStandardX(int Id) {
        // Returns 0 for any id past the last point, but a negative id still passes this test and
        // reaches list.get, which throws.
        if (Id > this.getPointNum() - 1) {
            return 0;
        }
        // Subtracts MAXVALUEY, which is 1024, from the stored x: an x of 1500 gives 476.
        return (float) (list.get(Id).x - MAXVALUEY);
    }

    public float getPointStandardY(int Id) {
        if (Id > this.getPointNum() - 1) {
            return 0;
        }
        // Subtracts MAXVALUEX / 4, which is 512, from the stored y: a y of 300 gives -212.
        return (float) (list.get(Id).y - MAXVALUEX / 4);
    }

    public int getPointNum() {
        return this.list.size();
    }

    public float getPointX(int Id) {
        if (Id > this.getPointNum() - 1) {
            return 0;
        }
        return list.get(Id).x;
    }

    public float getPointY(int Id) {
        if (Id > this.getPointNum() - 1) {
            return 0;
        }
        return list.get(Id).y;
    }

    @Override
    public String toString() {
        // Builds one line per point with tab-separated fields, so an event with no points gives an
        // empty string.
        String items = "";

        for (TouchBody item : this.list) {
            items = items + "PointId = " + item.id;
            items = items + "\tAction = " + item.action;
            items = items + "\tX = " + item.x;
            items = items + "\tY = " + item.y;
            items = items + "\n";
        }

        return items;
    }
}

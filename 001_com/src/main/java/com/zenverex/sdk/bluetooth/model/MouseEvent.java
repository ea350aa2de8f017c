/*
 * Holds one mouse report as plain int fields: an id, x, y, whell and wheelbtn_action. The fields
 * are set through the constructors or setters and compared by value.
 */
package com.zenverex.sdk.bluetooth.model;

public class MouseEvent{

    /**
     * Starts at -1, so an object built with the no-argument constructor differs in equals and
     * hashCode from one built with id 0.
     */
    private int id = -1;
    private int x;
    private int y;
    private int whell;
    private int wheelbtn_action;


    public MouseEvent() {
        super();
    }

    @Override
    public boolean equals(Object obj) {

        if(this == obj)return true;

        // Requires the exact class, so an instance of any subclass never equals a MouseEvent, even
        // with identical fields.
        if(obj==null || MouseEvent.class!=obj.getClass()){
            return false;
        }

        MouseEvent mouseevent = (MouseEvent) obj;

        if(this.id != mouseevent.id){
            return false;
        }

        if(this.x != mouseevent.x){
            return false;
        }

        if(this.y != mouseevent.y){
            return false;
        }

        if(this.whell != mouseevent.whell){
            return false;
        }

        if(this.wheelbtn_action != mouseevent.wheelbtn_action){
            return false;
        }

        return true;
    }


    public int getId() {
        return id;
    }

    public int getWheelbtn_action() {
        return wheelbtn_action;
    }

    public int getWhell() {
        return whell;
    }

    public int getX() {
        return x;
    }


    public int getY() {
        return y;
    }


    @Override
    public int hashCode() {

        // Folds the same five fields that equals compares into one int with multiplier 31, so
        // equal events hash alike. With id 1 and all other fields 0 the result is 31^4 = 923521,
        // and larger values wrap on int overflow. Every field has a setter, so changing one after
        // the object is stored in a hash-based collection leaves it filed under the old hash.
        int hashcode = 0;

        hashcode = hashcode*31 + this.id;
        hashcode = hashcode*31 + this.x;
        hashcode = hashcode*31 + this.y;
        hashcode = hashcode*31 + this.whell;
        hashcode = hashcode*31 + this.wheelbtn_action;

        return hashcode;
    }


    public void setId(int id) {
        this.id = id;
    }



    public void setWheelbtn_action(int wheelbtn_action) {
        this.wheelbtn_action = wheelbtn_action;
    }


    public void setWhell(int whell) {
        this.whell = whell;
    }


    public void setX(int x) {
        this.x = x;
    }


    public void setY(int y) {
        this.y = y;
    }


    public MouseEvent(int id, int x, int y, int whell, int wheelbtn_action) {
        super();
        this.id = id;
        this.x = x;
        this.y = y;
        this.whell = whell;
        this.wheelbtn_action = wheelbtn_action;
    }


}

/*
 * Base bus event carrying an integer type code from RxConstants, fixed at construction and read
 * back through getEventType.
 */
package com.vivo.iotserver.component.rx.event;

import com.vivo.iotserver.component.rx.RxConstants;

public class NormalEvent {
    private int mEventType = RxConstants.EVENT_NULL;

    public NormalEvent(int type)
    {
        mEventType = type;
    }

    public int getEventType()
    {
        return mEventType;
    }
}

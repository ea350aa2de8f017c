/*
 * Serializable base type holding a private order id that starts at zero.
 */
package com.vivo.iotserver.db;

import java.io.Serializable;

public class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1;
    private long mOrderId = 0;
}

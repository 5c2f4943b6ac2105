/*
 * Event holding a public boolean flag set by the constructor, which receivers can also change.
 */
package com.talreto.msd.event;

public class OrderTabEvent {
    public boolean flag = false;

    public OrderTabEvent(boolean flag) {
        this.flag = flag;
    }
}

/*
 * Event holding a public boolean flag set by the constructor, which receivers can also change.
 */
package com.talreto.msd.event;

public class DeviceChangeEvent {
    public boolean flag = false;

    public DeviceChangeEvent(boolean flag) {
        this.flag = flag;
    }
}

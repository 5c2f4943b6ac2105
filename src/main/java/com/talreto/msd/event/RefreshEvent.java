/*
 * Event holding a public boolean flag set by the constructor, which receivers can also change.
 */
package com.talreto.msd.event;

public class RefreshEvent {
    public boolean flag = false;
    public RefreshEvent(boolean flag){
        this.flag = flag;
    }
}

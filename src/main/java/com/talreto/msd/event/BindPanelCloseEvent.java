/*
 * Event holding one boolean flag, fixed at construction and read through getFlag.
 */
package com.talreto.msd.event;

public class BindPanelCloseEvent {
    private boolean flag = false;

    public BindPanelCloseEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag(){
        return this.flag;
    }
}

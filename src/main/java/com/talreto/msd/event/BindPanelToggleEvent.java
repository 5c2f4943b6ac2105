/*
 * Event holding one boolean flag, fixed at construction and read through getFlag.
 */
package com.talreto.msd.event;

public class BindPanelToggleEvent {
    private  boolean flag = false;

    public BindPanelToggleEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag(){
        return this.flag;
    }
}

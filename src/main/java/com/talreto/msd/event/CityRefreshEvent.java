/*
 * Event holding one boolean flag, set by the constructor and read through getFlag.
 */
package com.talreto.msd.event;

public class CityRefreshEvent {

    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public CityRefreshEvent(boolean flag) {
        this.flag = flag;
    }
}

/*
 * Event holding one boolean flag, fixed at construction and read through getFlag.
 */
package com.talreto.msd.event;

public class CityPickEvent {
    private  boolean flag = false;

    public CityPickEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag(){
        return this.flag;
    }
}

/*
 * Holds its flag as a Boolean. Because the constructor autoboxes a primitive, getFlag never
 * unboxes null.
 */
package com.talreto.msd.event;

public class HistoryToggleEvent {
    private  Boolean flag = false;

    public HistoryToggleEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag(){
        return this.flag.booleanValue();
    }
}

/*
 * Event holding a package-visible boolean flag, set at construction and read through getFlag.
 */
package com.talreto.msd.event;

public class LoginRequiredEvent {
    boolean flag;
    public boolean getFlag(){
        return this.flag;
    }
    public LoginRequiredEvent(boolean flag) {
        this.flag = flag;
    }
}

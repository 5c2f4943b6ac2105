/*
 * Event holding a public boolean flag set by the constructor, which receivers can also change.
 */
package com.talreto.msd.event;

public class LoginStatusEvent {
    public boolean flag = false;
    public LoginStatusEvent(boolean flag){
        this.flag = flag;
    }
}

/*
 * Event holding a public boolean flag set by the constructor, which receivers can also change.
 */
package com.talreto.msd.event;

public class LoginStateEvent {
    public boolean flag = false;
    public LoginStateEvent(boolean flag){
        this.flag = flag;
    }
}

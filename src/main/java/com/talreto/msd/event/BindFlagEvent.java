package com.talreto.msd.event;

/**
 * Bind state of one third-party platform (1 饿了么, 2 百度外卖, 3 美团): flag 1 bound, 0 unbound.
 */
public class BindFlagEvent {
    private int platform;
    private int flag;

    public BindFlagEvent(int platform, int flag) {
        this.platform = platform;
        this.flag = flag;
    }

    public int getPlatform() {
        return this.platform;
    }

    public int getFlag() {
        return this.flag;
    }
}

package com.talreto.msd.event;

/**
 * Mobile number typed in one step of the password reset: step 0 after the captcha check, 1 after
 * the new password.
 */
public class MobileEvent {
    private String mobile;
    private int step;

    public MobileEvent(String mobile, int step) {
        this.mobile = mobile;
        this.step = step;
    }

    public String getMobile() {
        return this.mobile;
    }

    public int getStep() {
        return this.step;
    }
}

/*
 * Two choices, Single and Multiple, with no further behaviour here.
 */
package com.rennenex.sdk.uiutils.ZListView.enums;

public enum Mode {
    Single, Multiple
}

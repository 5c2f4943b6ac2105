/*
 * Shared integer codes for activity requests and results and for handler messages, plus two
 * broadcast action strings. The fields are static but not final, so they are not compile-time
 * constants: a switch cannot use them as case labels.
 */
package com.talreto.msd.global;

public class MsgCodes {
	public static int CODE_2042 = 2042;
	public static int CODE_2044 = 2044;
	public static int CODE_1005 = 1005;
	public static int CODE_1006 = 1006;
	public static int CODE_1007 = 1007;
	public static int CODE_1008 = 1008;
	// Address screens: request codes of their own; result codes as the input screens return them
	// (sender 1005, receiver 0x2001, node edit 1008; NewOrEditMyAddr answers -8193 for a new one).
	public static int REQUEST_INPUT_ADDRESS = 0x3001;
	public static int REQUEST_INPUT_ORDER_ADDRESS = 0x3002;
	public static int REQUEST_SELECT_CONTACT = 0x3003;
	/**
	 * CODE_1005 holds the same value as these two, and CODE_8193 equals 0x2001 below, so a result
	 * cannot tell them apart.
	 */
	public static int RESULT_INPUT_ADDRESS_OK = 1005;
	public static int RESULT_SELECTED = 1005;
	public static int RESULT_ADDRESS_CONFIRM = 0x2001;
	public static int RESULT_ORDER_ADDRESS_OK = 0x2001;
	public static int RESULT_ADDRESS_SAVED = 1008;
	public static int RESULT_ADDRESS_UPDATED = -8193;
	public static int CODE_8193 = 8193;
	public static int CODE_1009 = 1009;
	public static int CODE_1010 = 1010;
	public static int CODE_1011 = 1011;
	public static int CODE_1012 = 1012;
	public static int CODE_1014 = 1014;
	public static int CODE_1013 = 1013;
	public static int CODE_1015 = 1015;
	public static int CODE_1016 = 1016;
	public static int CODE_1017 = 1017;
	public static int CODE_1018 = 1018;
	public static int CODE_1020 = 1020;
	public static int CODE_1021 = 1021;
	public static int CODE_1022 = 1022;
	public static int CODE_1023 = 1023;
	public static int CODE_1025 = 1025;
	public static int CODE_1026 = 1026;
	public static int CODE_1027 = 1027;
	public static int ACCESSIBILITY_REQUEST_CODE = 1033;
	public static int CODE_8194 = 8194;
	/**
	 * Receiver, address book, contract, bind and order-input requests take 0x4001 to 0x4005, apart
	 * from the 0x3001 block.
	 */
	public static int REQUEST_RECEIVER = 0x4001;
	public static int REQUEST_ADDRESS_BOOK = 0x4002;
	public static int REQUEST_CONTRACT = 0x4003;
	public static int REQUEST_BIND_OTHER = 0x4004;
	public static int REQUEST_ORDER_INPUT = 0x4005;

    /**
     * Action strings for intents, apart from the integer codes above.
     */
    public static String ACTION_REFRESH_MONEY = "msd_refresh_money";
    public static String ACTION_WX_FAIL = "msd_wx_fail";
}

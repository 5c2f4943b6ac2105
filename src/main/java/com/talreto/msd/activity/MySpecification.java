/*
 * Holds a single bIsTest switch, false by default, read by getMySpecification.
 */
package com.talreto.msd.activity;

/** 常用开关
 */
public class MySpecification {
	
	//是否是测试
	public boolean bIsTest = false;
	
	/** 获取那些用于测试包的参数 */
	public void getMySpecification() {
		if(bIsTest) {
			
		}
	}
}

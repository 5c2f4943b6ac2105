/*
 * Holds a card's image URL and cached file name, exposed through getters only.
 */
package com.talreto.msd.cmd.model;

/**
 * 首页广告卡片: 图片的网络地址和它存在缓存目录下的文件名
 */
public class Model_MainCard {
	private String urlImg;
	private String fileImg;

	public String getUrlImg() {
		return urlImg;
	}

	public String getFileImg() {
		return fileImg;
	}
}

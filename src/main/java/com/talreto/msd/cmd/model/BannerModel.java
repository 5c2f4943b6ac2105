/*
 * Holds banner image addresses and their caption texts as two parallel lists matched by index.
 */
package com.talreto.msd.cmd.model;

import java.util.List;

/**
 * 首页轮播图: 图片地址和对应的提示文字, 两个列表一一对应
 */
public class BannerModel {
	public List<String> imgs;
	public List<String> tips;

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public void setTips(List<String> tips) {
		this.tips = tips;
	}
}

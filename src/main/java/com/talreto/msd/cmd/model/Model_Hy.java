/*
 * Vehicle-type entry: an icon resource id, a name and three size texts, fixed in the constructor
 * and only read afterwards.
 */
package com.talreto.msd.cmd.model;

/**
 * 车辆类型model: 图标, 车型名称, 车厢尺寸, 载重和容积
 */
public class Model_Hy {
	/**
	 * An int resource id, not a drawable object.
	 */
	private int drawable;
	private String car_name;
	private String size;
	private String weight;
	private String space;

	public Model_Hy(int drawable, String car_name, String size, String weight, String space) {
		this.drawable = drawable;
		this.car_name = car_name;
		this.size = size;
		this.weight = weight;
		this.space = space;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getSize() {
		return size;
	}

	public String getWeight() {
		return weight;
	}

	public String getSpace() {
		return space;
	}
}

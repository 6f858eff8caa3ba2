/*
 * Maps parking-spot type numbers 0, 1 and 2 to display labels. getCarportType scans values() and
 * returns the first matching label, or null for any other number.
 */
package com.bratanor.liewei.modle;

public enum CarportType {

	PUBLIC_CARPORT(0, "停车场"), PERSONAL_CARPORT(1, "车库"), ROAD_SIDE(2, "路边");

	/**
	 * 停车位类型
	 */
	private int type;
	/**
	 * 停车位描述
	 */
	private String desc;

	CarportType(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}
	/**
	 * 
	 * 根据type获取停车位描述
	 */
	public static String getCarportType(int type){
		for(CarportType mCarportType:values()){
			if (mCarportType.getType() == type) {
				return mCarportType.getDesc();
			}
		}
		return null;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Changes the label on the single shared constant, so every later lookup sees the new text.
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

/*
 * Maps identity numbers 0 (personal) and 1 (merchant) to labels. getIdentity scans values() and
 * returns an empty string for an unknown number, where CarportType.getCarportType returns null.
 */
package com.bratanor.liewei.modle;

public enum Identity {

	PERSONAL(0, "个人"), MERCHANT(1, "商家");

	/**
	 * 身份類型
	 */
	private int type;
	/**
	 * 身份類型描述
	 */
	private String desc;

	Identity(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}
	/**
	 * 
	 * 根据type获取身份類型描述
	 */
	public static String getIdentity(int type){
		for(Identity mIdentity:values()){
			if (mIdentity.getType() == type) {
				return mIdentity.getDesc();
			}
		}
		return "";
	}

	public String getDesc() {
		return desc;
	}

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

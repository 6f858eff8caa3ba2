/*
 * Holds one row of a complaint history list. It has the same fields as ComplaintDetail minus the
 * content and reply, each with direct getters and setters.
 */
package com.bratanor.liewei.net.response;

/**
 * @Description 类描述:客服投诉记录返回实体：和想方投诉一样的数据结构
 */
public class ComplaintHistoryRp {
    public String mobile;                      //车主或猎人手机号
    /**
     * Uses the same codes as the detail view; no check stops other ints from being stored.
     */
    public int complaint_status;               //投诉状态，1：待处理 2：已处理 5：冻结账户 6：已释放
    /**
     * Kept as text; parse it before sorting rows by time, since string order differs from numeric
     * order.
     */
    public String create_time;                 //时间戳
    public String id;                          //记录Id
    /**
     * The default 0 of an unset row matches neither 1 nor 2.
     */
    public int is_car_owner;                   //投诉人是否为车主 1：车主  2：猎人
    public String tx_id;                        //订单号

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getComplaint_status() {
        return complaint_status;
    }

    public void setComplaint_status(int complaint_status) {
        this.complaint_status = complaint_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_car_owner() {
        return is_car_owner;
    }

    public void setIs_car_owner(int is_car_owner) {
        this.is_car_owner = is_car_owner;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }
}

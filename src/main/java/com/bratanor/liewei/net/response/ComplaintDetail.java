/*
 * Holds one customer-service complaint with its reply, as public fields mirrored by direct getters
 * and setters. Times are kept as strings, so they must be parsed before comparing. The status and
 * role codes are ints stored without checks.
 */
package com.bratanor.liewei.net.response;

/**
 * @Description 类描述:客服投诉返回数据： 和想方投诉一样的数据结构
 */
public class ComplaintDetail {
    public String mobile;                      //车主或猎人手机号
    /**
     * Codes 3 and 4 are not listed, and an unset record holds 0, which matches no listed status.
     */
    public int complaint_status;               //投诉状态，1：待处理 2：已处理 5：冻结账户 6：已释放
    public String content;                     //投诉描述
    /**
     * Text, so ordering complaints by time needs numeric parsing; in string order "99" sorts after
     * "100".
     */
    public String create_time;                 //车主下单时间戳
    public String feedback_content;            //客服回复内容
    public String id;                          //记录Id
    /**
     * Owner is 1 and hunter is 2, so the default 0 of an unset record is neither.
     */
    public int is_car_owner;                   //投诉人是否为车主 1：车主  2：猎人
    /**
     * Null until a reply time is set; the getter returns it unchanged.
     */
    public String feedback_time;                //客服回复时间，时间戳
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFeedback_content() {
        return feedback_content;
    }

    public void setFeedback_content(String feedback_content) {
        this.feedback_content = feedback_content;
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

    public String getFeedback_time() {
        return feedback_time;
    }

    public void setFeedback_time(String feedback_time) {
        this.feedback_time = feedback_time;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }
}

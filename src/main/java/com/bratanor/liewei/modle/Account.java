/*
 * Holds a user's account record: token, user id, password-set flags, latest app version, mobile,
 * avatar, ID-card fields and user type. Two nested records describe the car and the linked Alipay
 * account. Every field is public and also has a getter/setter pair, so callers may use either. The
 * account-level flags are strings holding "1" or "0", but the nested records keep their flags as
 * ints. A field that has not been set stays null, or 0 for the ints.
 */
package com.bratanor.liewei.modle;

import com.bratanor.liewei.net.ParamRequest;

public class Account  extends ParamRequest {
   public String token;
   public String user_id;
   /**
    * Held as a string, so tests must compare with "1" or "0" rather than numerically.
    */
   public String login_pwd_set;//登录密码是否设置，1是，0否
   public String pay_pwd_set;//支付密码是否设置，1是，0否
   public String version;//android 当前最新版本号
   /**
    * Stays null until assigned; readers should check before dereferencing.
    */
   public CarInfo car_info;//车辆信息
   public AlipayInfo alipay_account_info;//支付宝信息
    public String mobile;
    public String head_pic;//头像
    public String id_card;
    public String id_card_name;

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getId_card_name() {
        return id_card_name;
    }

    public void setId_card_name(String id_card_name) {
        this.id_card_name = id_card_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLogin_pwd_set() {
        return login_pwd_set;
    }

    public void setLogin_pwd_set(String login_pwd_set) {
        this.login_pwd_set = login_pwd_set;
    }

    public String getPay_pwd_set() {
        return pay_pwd_set;
    }

    public void setPay_pwd_set(String pay_pwd_set) {
        this.pay_pwd_set = pay_pwd_set;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public CarInfo getCar_info() {
        return car_info;
    }

    public void setCar_info(CarInfo car_info) {
        this.car_info = car_info;
    }

    public AlipayInfo getAlipay_account_info() {
        return alipay_account_info;
    }

    public void setAlipay_account_info(AlipayInfo alipay_account_info) {
        this.alipay_account_info = alipay_account_info;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing Account, as in account.new
     * CarInfo(); a bare new CarInfo() outside Account does not compile.
     */
    public class CarInfo{
        public String province;//车辆所在省
        public String car_num;//车牌号
        public String car_id;//车辆信息ID
        /**
         * An int flag, unlike the string flags on Account, so it is compared with 1, not "1".
         */
        public int car_info_created;//车辆信息是否创建 0为否，1为是
        public String car_pic;//车牌图片地址

        public String getCar_pic() {
            return car_pic;
        }

        public void setCar_pic(String car_pic) {
            this.car_pic = car_pic;
        }

        public int getCar_info_created() {
            return car_info_created;
        }

        public void setCar_info_created(int car_info_created) {
            this.car_info_created = car_info_created;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCar_num() {
            return car_num;
        }

        public void setCar_num(String car_num) {
            this.car_num = car_num;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }
    }
    /**
     * Also a non-static inner class, so each instance is tied to an enclosing Account.
     */
    public class AlipayInfo{
        /**
         * An int flag like car_info_created: 1 means bound and 0 means not bound.
         */
        public int alipay_account_bind;//支付宝是否绑定，1是，0 为否
        public String alipay_account;//支付宝帐号
        public String name;//支付宝帐号实名

        public int getAlipay_account_bind() {
            return alipay_account_bind;
        }

        public void setAlipay_account_bind(int alipay_account_bind) {
            this.alipay_account_bind = alipay_account_bind;
        }

        public String getAlipay_account() {
            return alipay_account;
        }

        public void setAlipay_account(String alipay_account) {
            this.alipay_account = alipay_account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    /**
     * The accessors sit above the field they use; Java resolves the name regardless of declaration
     * order.
     */
    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * The values match Identity's type numbers (0 PERSONAL, 1 MERCHANT) but are held as a string,
     * so a caller needs Integer.parseInt before Identity.getIdentity. With no initializer it is
     * null until set.
     */
    public String user_type;//个人0，商家1  默认个人
}

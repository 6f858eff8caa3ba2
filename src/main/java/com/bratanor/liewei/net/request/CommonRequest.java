/*
 * Carries the shared request parameters as public String fields that fastjson turns into JSON keys
 * of the same names. Each setter only stores its argument, with no checks or defaults, so a field
 * nobody sets stays null, and writing a field directly or through its setter comes to the same
 * thing.
 */
package com.bratanor.liewei.net.request;

import com.bratanor.liewei.net.ParamRequest;

/**
 * The common parameters, serialised by fastjson with these field names as keys.
 */
public class CommonRequest extends ParamRequest {
    public String p;
    public String c_id;
    public String d_id;
    public String d_bd;
    public String d_ml;
    public String user_id;
    public String token;
    public String ver;

    public void setP(String p) {
        this.p = p;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public void setD_bd(String d_bd) {
        this.d_bd = d_bd;
    }

    public void setD_ml(String d_ml) {
        this.d_ml = d_ml;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}

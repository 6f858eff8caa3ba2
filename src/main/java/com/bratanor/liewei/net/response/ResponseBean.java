package com.bratanor.liewei.net.response;

/**
 * The answer envelope. data is the raw JSON text of the answer's "data" object.
 */
public class ResponseBean {
    public String code;
    public String message;
    public String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

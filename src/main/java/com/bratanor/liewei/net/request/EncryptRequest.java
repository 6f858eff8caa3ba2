package com.bratanor.liewei.net.request;

import com.bratanor.liewei.net.ParamRequest;

/**
 * An encrypted request: data is the Base64 RSA text of the parameters, sign their signature.
 */
public class EncryptRequest extends ParamRequest {
    public String data;
    public String sign;

    public EncryptRequest(String data, String sign) {
        this.data = data;
        this.sign = sign;
    }
}

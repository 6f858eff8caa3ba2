/*
 * Request parameter base whose toString serializes the instance to JSON with fastjson.
 */
package com.bratanor.liewei.net;

import com.alibaba.fastjson.JSON;

/**
 * @Description 类描述:请求参数封装
 */
public abstract class ParamRequest {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

// Stand-in for the WeChat SDK's BaseReq: the base of the requests the app builds.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}

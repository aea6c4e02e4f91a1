/* Plain stand-in of the WeChat open SDK (com.tencent.mm.sdk: sign-in, share, pay): only the members this app calls. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Asks WeChat to pay an order the server has prepared. */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

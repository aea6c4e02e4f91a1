/*
 * Dispatches network-layer results on the handler's looper. checkResult lets a message through
 * only when msg.what is 1, and msg.arg1 then selects the response type. For 1405 the upload
 * authorization response is read from msg.obj, and only a ret number of 1 is applied: the access
 * key, secret key and upload token go into the app settings, and those three plus the domain name
 * go to UploadImageManager.
 */
package com.seldaro.yxgllib.engine;

import CSProtocol.CSProto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.manager.UploadImageManager;

/**
 * 全局消息处理类，处理网络层返回的结果。
 */
public class CommonHandler extends Handler {

    public CommonHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!checkResult(msg))
            return;
        switch (msg.arg1) {
            // 七牛上传授权信息
            case 1405: {
                CSProto.AdditiveQiNiuAuthSC sc = (CSProto.AdditiveQiNiuAuthSC)msg.obj;
                // A null response or any other ret value is ignored without notice, so the stored
                // upload info stays as it was.
                if(sc != null && sc.getRet().getNumber() == 1) {
                    String accessKey = sc.getAccessKey();
                    String secretKey = sc.getSecretKey();
                    String uploadToken = sc.getUploadToken();
                    String imageDomain = sc.getDomainName();

                    AppEngine.getInstance().getSettings().setQiniuAccessKey(accessKey);
                    AppEngine.getInstance().getSettings().setQiniuSecretKey(secretKey);
                    AppEngine.getInstance().getSettings().setQiniuUploadToken(uploadToken);
                    UploadImageManager.getInstance().setQiniuUploadInfo(accessKey,secretKey,uploadToken,imageDomain);
                }
                break;
            }
        }
    }

    /**
     * 检查消息是否合法
     */
    private boolean checkResult(Message msg) {
        // What values 3 and 4 break out to the final return false, as any unlisted value does, so
        // only 1 is handled.
        switch (msg.what) {
            case 3:
                break;
            case 4:
                break;
            // 正常返回，可以处理
            case 1:
                return true;
        }
        return false;
    }
}

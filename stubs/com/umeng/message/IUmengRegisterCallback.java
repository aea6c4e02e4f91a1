/* Plain stand-in of the Umeng push service SDK (com.umeng.message): only the members this app calls. */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}

/* Plain stand-in of the Tencent QQ connect SDK (com.tencent.tauth: sign-in and share): only the members this app calls. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

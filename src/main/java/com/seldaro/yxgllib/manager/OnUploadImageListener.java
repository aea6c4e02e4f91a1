/*
 * Callback for image uploads: one method receives the list of upload results, and the other
 * signals failure.
 */
package com.seldaro.yxgllib.manager;

import com.seldaro.yxgllib.model.UploadImageModel;

import java.util.List;

public interface OnUploadImageListener {
    /**
     * 返回图片上传结果
     */
    void onUploadResult(List<UploadImageModel> resultList);

    void onUploadFail();
}

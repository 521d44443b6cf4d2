package com.example.a11699.model;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * The outcome of one OSS upload: the model uploaded, the OSS result, and the public URL of the
 * stored object.
 */
public class ResponseModel {

    private UpLoadModel upLoadModel;
    private PutObjectResult result;
    private String ossUrl;

    public UpLoadModel getUpLoadModel() {
        return upLoadModel;
    }

    public void setUpLoadModel(UpLoadModel upLoadModel) {
        this.upLoadModel = upLoadModel;
    }

    public PutObjectResult getResult() {
        return result;
    }

    public void setResult(PutObjectResult result) {
        this.result = result;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }
}

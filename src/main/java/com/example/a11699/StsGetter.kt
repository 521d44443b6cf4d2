/*
 * Gives the OSS client a fixed set of STS credentials, set at construction and not refreshed here.
 */
package com.example.a11699

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken

/**
 *  description:OSS STS 凭证提供者
 */
class StsGetter(private var accessKeyId: String, private var accessKeySecret: String, private var securityToken: String, private var expiration: String) :
    OSSFederationCredentialProvider() {

    override fun getFederationToken(): OSSFederationToken? {
        // Wraps the same four stored values in a new token on each call.
        return OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)
    }
}

/*
 * Plain holder with getters only, filled through Gson for the fields marked @Expose; nothing here
 * checks expiration, which stays as raw text.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能 OSS上传用的临时凭证（STS）
 */
public class Credentials implements Serializable {
    @Expose
    private String accessKeyId;
    @Expose
    private String accessKeySecret;
    @Expose
    private String securityToken;
    @Expose
    private String expiration;//过期时间 ISO-8601，例如：2026-12-12T10:00:00Z

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}

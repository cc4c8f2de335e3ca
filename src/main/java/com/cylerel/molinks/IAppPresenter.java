/*
 * Contract for exchanging a login token for object-storage federation credentials.
 */
package com.cylerel.molinks;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public interface IAppPresenter {

    OSSFederationToken getOssToken(String token);

}

/*
 * Adds appInfo to the status and message fields; ReferralClient hands appInfo to its callback on
 * status 200.
 */
package io.lorlarel.sdk.response;

import io.lorlarel.sdk.model.AppInfo;
import io.lorlarel.sdk.model.BaseResponse;

// Represents the generate referral response
public class GenerateReferralResponse extends BaseResponse {
    private AppInfo appInfo;

    public AppInfo getAppInfo(){
        return appInfo;
    }
}

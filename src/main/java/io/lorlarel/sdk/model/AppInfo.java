/*
 * Gson fills these fields by name from the generate-referral reply; ReferralShareContent puts the
 * name, URL and counts into share text.
 */
package io.lorlarel.sdk.model;

/**
 * App name, URL and referral counts.
 */
public class AppInfo {
    private String name;
    private String url;
    private ReferralCounts referralCounts;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public ReferralCounts getReferralCounts() {
        return referralCounts;
    }
}

/*
 * Two counts that ReferralShareContent substitutes for {you} and {friend} in the referral text.
 */
package io.lorlarel.sdk.model;

public class ReferralCounts {
    private int yourCount;
    private int friendCount;

    public int getYourCount() {
        return yourCount;
    }

    public int getFriendCount() {
        return friendCount;
    }
}

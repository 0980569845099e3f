/*
 * Gson-filled reply to the list call; RewardClient delivers rewards on status 200 and otherwise
 * raises message as an error.
 */
package io.lorlarel.sdk.model;

import java.util.List;

// Represents a list of available rewards.
public class RewardList {
    private int status;
    private String message;
    private List<AvailableReward> rewards;

    public int getStatus() {
        return status;
    }

    public List<AvailableReward> getRewards() {
        return rewards;
    }

    public String getMessage() {
        return message;
    }
}

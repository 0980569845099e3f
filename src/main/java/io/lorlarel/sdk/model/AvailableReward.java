package io.lorlarel.sdk.model;

// Represents a reward that the customer can grab, as listed by the reward API.
public class AvailableReward extends Reward {
}

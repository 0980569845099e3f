/*
 * Gson-filled reply to the grab call; RewardClient checks status, then delivers reward or reports
 * message.
 */
package io.lorlarel.sdk.model;

// Represents a Reward grant.
public class RewardGrant {
  private int status;
  private EmptyModel reward;
  private String message;

  public int getStatus() {
    return status;
  }

  public EmptyModel getReward() {
    return reward;
  }

  public String getMessage() {
    return message;
  }
}

/*
 * Serializable reward entry held in SdkConfig's reward items; points starts at 0 unless filled
 * otherwise.
 */
package io.lorlarel.sdk.model;

import java.io.Serializable;

// Represents a Reward model.
public class Reward implements Serializable {
    private int points = 0;
    private String title;

    public int getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }
}

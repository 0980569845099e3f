package io.lorlarel.sdk.d;

import io.lorlarel.sdk.model.Reward;

/**
 * The reward handed back in the "reward" extra of the rewards screen's result, under the name the
 * app's code casts it to.
 */
public class a_2 extends Reward {
}

/*
 * Tests the rewards SDK clients against Backend's rewards service, covering the rewards list,
 * grabbing a reward, the wallet and an unknown app token. Each request answers asynchronously,
 * either through the ResultCallback that keep returns or through RewardClient's error listener.
 * These store into the result and error fields, and await pumps the main looper until the field a
 * test waits on is set. keep is called anew for every request because it clears result; otherwise
 * await would return on the previous answer.
 */
package com.pritarex.vendorapp.podecc;

import com.pritarex.vendorapp.BackendSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import io.lorlarel.sdk.callback.ErrorCallback;
import io.lorlarel.sdk.callback.ResultCallback;
import io.lorlarel.sdk.client.AuthClient;
import io.lorlarel.sdk.client.RewardClient;
import io.lorlarel.sdk.client.WalletClient;
import io.lorlarel.sdk.error.AuthException;
import io.lorlarel.sdk.error.ConflictException;
import io.lorlarel.sdk.model.AvailableReward;
import io.lorlarel.sdk.model.ItemList;
import io.lorlarel.sdk.model.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;

/** The rewards SDK against the rewards service of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardsSdkTest extends BackendSupport {

    /**
     * Value last handed to a callback from keep; keep resets it to null.
     */
    Object result;
    /**
     * Exception last handed to a RewardClient's error listener. JUnit makes a new instance for
     * each test, so it starts null in each.
     */
    Exception error;

    /**
     * The AuthClient constructor is where an unknown token throws AuthException, so setContext is
     * reached only for an accepted token.
     */
    AuthClient login(String appToken) throws AuthException {
        AuthClient auth = new AuthClient(appToken, "customer-7", 1);
        auth.setContext(app);
        return auth;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 50 ms between checks. A
     * final idle runs anything queued as the condition became true. On timeout it returns quietly,
     * and the asserts that follow fail.
     */
    void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Errors from this client go to the error field instead of to any ResultCallback.
     */
    RewardClient rewards(AuthClient auth) {
        RewardClient client = new RewardClient(auth, "ecc-app");
        client.setListener(new ErrorCallback() {
            @Override
            public void onError(Exception exception) {
                error = exception;
            }
        });
        return client;
    }

    /**
     * Clears result before the request, so a following await waits for this request's answer.
     */
    ResultCallback keep() {
        result = null;
        return new ResultCallback() {
            @Override
            public void onResult(Object value) {
                result = value;
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Test
    public void grabbedRewardLeavesTheListAndCreditsTheWallet() throws Exception {
        AuthClient auth = login("ecc-app-token");
        RewardClient client = rewards(auth);

        // Before any grab, two rewards are offered, and the first is worth 20 points.
        client.listRewards("seller@example.com", null, keep());
        await(() -> result != null);
        List<AvailableReward> offered = (List<AvailableReward>) result;
        assertEquals(2, offered.size());
        assertEquals("Free fee check", offered.get(0).getTitle());
        assertEquals(20, offered.get(0).getPoints());

        // Grabbing r1 records a rewardGrants row with the customer id given at login and the email
        // passed here.
        client.grabReward("r1", "seller@example.com", null, keep());
        await(() -> result != null);
        JsonObject grant = Backend.store().table("rewardGrants").get(0);
        assertEquals("customer-7", grant.get("CustomerId").getAsString());
        assertEquals("seller@example.com", grant.get("Email").getAsString());

        // After the grab only one reward is left on offer.
        client.listRewards("seller@example.com", null, keep());
        await(() -> result != null);
        assertEquals(1, ((List<AvailableReward>) result).size());

        // The wallet holds a single transaction of 20, the points of the grabbed reward.
        new WalletClient(auth, null).loadTransactions(10, keep());
        await(() -> result != null);
        List<Transaction> items = ((ItemList<Transaction>) result).getItems();
        assertEquals(1, items.size());
        assertEquals(20f, items.get(0).getAmount(), 0.001f);
    }

    @Test
    public void secondGrabOfTheSameRewardIsAConflict() throws Exception {
        RewardClient client = rewards(login("ecc-app-token"));
        // The first grab of r2 succeeds. The second comes back through the error listener as a
        // ConflictException with the server's message.
        client.grabReward("r2", null, null, keep());
        await(() -> result != null);
        client.grabReward("r2", null, null, keep());
        await(() -> error != null);
        assertTrue(error instanceof ConflictException);
        assertEquals("Reward already grabbed", error.getMessage());
    }

    @Test(expected = AuthException.class)
    public void unknownAppTokenIsRefused() throws Exception {
        // Only constructing the AuthClient is needed for the refusal.
        login("no-such-token");
    }
}

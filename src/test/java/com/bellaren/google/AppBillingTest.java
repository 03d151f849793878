/*
 * Tests of the purchase path for the no-ads item. IabHelper.answerForTest sets the billing
 * answers, and each test checks which message, if any, the game receives through UnityPlayer.
 * Going by these tests, the four answers are the set-up response, an already owned sku or null,
 * the purchase response, and the consume response.
 */
package com.bellaren.google;

import static com.bellaren.google.util.IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
import static com.bellaren.google.util.IabHelper.BILLING_RESPONSE_RESULT_ERROR;
import static com.bellaren.google.util.IabHelper.BILLING_RESPONSE_RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellaren.google.util.IabHelper;
import com.bellaren.my.MainGame;
import com.tordazo.snakeline.GameTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class AppBillingTest extends GameTest {
    private static final String NO_ADS = "com.gamebattleground.snakeline_noads";

    /**
     * Starts a purchase of the no-ads item and idles so the billing callbacks run.
     */
    private void pay() {
        MainGame.GetInstance().Payment(NO_ADS, "p1");
        idle();
    }

    @Test
    public void unpaidPurchaseSendsTheGameNothing() {
        startGame();
        pay();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void purchaseThatGoesThroughIsConsumedAndRewarded() {
        startGame();
        IabHelper.answerForTest(BILLING_RESPONSE_RESULT_OK, null, BILLING_RESPONSE_RESULT_OK, BILLING_RESPONSE_RESULT_OK);
        pay();
        assertEquals("Unity: AndroidManager.OnPaymentSuccess(" + NO_ADS + ")", lastUnity());
    }

    @Test
    public void ownedItemIsConsumedAtSetUp() {
        // The item is already owned, so set-up consumes and rewards it even though a new purchase
        // would be unavailable.
        IabHelper.answerForTest(BILLING_RESPONSE_RESULT_OK, NO_ADS, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, BILLING_RESPONSE_RESULT_OK);
        startGame();
        assertEquals("Unity: AndroidManager.OnPaymentSuccess(" + NO_ADS + ")", lastUnity());
    }

    @Test
    public void failedSetUpQueriesNothing() {
        // Set-up fails, so the owned item is neither queried nor rewarded.
        IabHelper.answerForTest(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, NO_ADS, BILLING_RESPONSE_RESULT_OK, BILLING_RESPONSE_RESULT_OK);
        startGame();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void failedConsumeSendsPaymentFail() {
        startGame();
        // A consume error becomes OnPaymentFail with eCode 6 and the sku named in the message.
        IabHelper.answerForTest(BILLING_RESPONSE_RESULT_OK, null, BILLING_RESPONSE_RESULT_OK, BILLING_RESPONSE_RESULT_ERROR);
        pay();
        assertEquals("Unity: AndroidManager.OnPaymentFail({\"eCode\":6,\"msg\":\"Error consuming sku " + NO_ADS + "\"})", lastUnity());
    }
}

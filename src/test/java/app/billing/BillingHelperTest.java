/*
 * Checks that the ads-removed setting changes only when a purchase update reports success. A new
 * BillingHelper over the application's settings starts in state DONE with ads not removed. An
 * update whose first argument is 1, with message cancelled, leaves the setting false. An update
 * with 0 carrying the same upgrade purchase sets it to true.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendeza.MyBarApplication;

import app.settings.GeneralSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The purchase gate: nothing is bought unless the store reports it (issues 5, 13). */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    private static f.b.a.a.h_2 upgradePurchase() throws Exception {
        // The purchase is built from a JSON string naming the upgrade product and a token, plus an
        // empty second string.
        return new f.b.a.a.h_2("{\"productId\":\"com.fendeza.upgradepro\",\"purchaseToken\":\"t\"}", "");
    }

    @Test
    public void staysUnpaidUntilTheStoreReportsTheUpgrade() throws Exception {
        MyBarApplication application = (MyBarApplication) RuntimeEnvironment.getApplication();
        GeneralSettings settings = application.getAccountManager().state;
        BillingHelper billing = new BillingHelper(settings, application);

        assertEquals(BillingState.DONE, billing.getState());
        assertFalse(settings.getBoolean(GeneralSettings.adsRemoved));

        // a cancelled purchase changes nothing
        billing.onPurchasesUpdated(new f.b.a.a.g_2(1, "cancelled"), Collections.singletonList(upgradePurchase()));
        assertFalse(settings.getBoolean(GeneralSettings.adsRemoved));

        // the test's own purchase report unlocks
        billing.onPurchasesUpdated(new f.b.a.a.g_2(0, ""), Collections.singletonList(upgradePurchase()));
        assertTrue(settings.getBoolean(GeneralSettings.adsRemoved));
    }
}

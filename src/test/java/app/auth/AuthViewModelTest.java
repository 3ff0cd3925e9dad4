/*
 * Drives AuthViewModel under Robolectric through an account pick, the sign-in it triggers,
 * sign-out with account deletion, and a cancelled picker. Each test builds a fresh activity and
 * view model. Picker results are fed back by calling onActivityResult directly instead of through
 * the activity. The main looper is idled so posted work runs before the state is checked.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.auth.AuthState.AuthStatus;

@RunWith(RobolectricTestRunner.class)
public class AuthViewModelTest {

    /**
     * Polls the condition up to 400 times, idling the main looper and sleeping 5 ms each round, so
     * it waits about 2 s at most. It returns quietly on timeout, and the assertions that follow
     * then report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void addAccount_signsInWithGoogleAndFirebase_signOutWithDeleteReturnsToLocal() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthViewModel auth = new AuthViewModel(RuntimeEnvironment.getApplication());

        assertTrue(auth.addAccount(activity, true));
        shadowOf(Looper.getMainLooper()).idle();
        // The view model must have started the chooser for a result; the same request code is then
        // used to hand back the pick.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10002, chooser.requestCode);
        // The chosen account travels in the "authAccount" extra, and it must come back as the
        // signed-in account's owner.
        Intent picked = new Intent().putExtra("authAccount", "bob@example.com");
        assertTrue(auth.onActivityResult(activity, 10002, Activity.RESULT_OK, picked));
        // Sign-in does not complete inside onActivityResult, so the test waits until the status
        // reaches SIGNED_IN instead of idling once.
        idleUntil(() -> auth.getCurrentState().status == AuthStatus.SIGNED_IN);

        AuthState state = auth.getCurrentState();
        assertEquals(AuthStatus.SIGNED_IN, state.status);
        assertEquals("bob@example.com", state.account.owner);
        assertTrue(auth.isSignedInWith(state.account));
        assertTrue(auth.hasAccounts());

        // Passing true deletes the account as well, so afterwards no accounts remain and the
        // FirebaseAuth field checked below is null.
        assertTrue(auth.signOut(activity, true));
        idleUntil(() -> auth.getCurrentState().status == AuthStatus.SIGNED_OUT);

        assertEquals(AuthStatus.SIGNED_OUT, auth.getCurrentState().status);
        assertNull(FirebaseAuth.getInstance().f_4);
        assertFalse(auth.hasAccounts());
    }

    @Test
    public void pickerCancelled_isACancelNotAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthViewModel auth = new AuthViewModel(RuntimeEnvironment.getApplication());
        auth.addAccount(activity, true);
        shadowOf(Looper.getMainLooper()).idle();

        // A RESULT_CANCELED answer must map to SIGN_IN_CANCELED with shouldShowError false.
        auth.onActivityResult(activity, 10003, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AuthStatus.SIGN_IN_CANCELED, auth.getCurrentState().status);
        assertFalse(auth.getCurrentState().shouldShowError);
    }
}

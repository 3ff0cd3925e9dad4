/*
 * Builds a dynamic-proxy storage that answers toString and throws IllegalStateException for every
 * other call, then wraps it in the caching proxy. The test checks that toString passes through and
 * that the storage's own exception reaches the caller with its message unchanged.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fendeza.storage.BasicStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The caching proxy over a storage: Object's methods and the storage's own errors. */
@RunWith(RobolectricTestRunner.class)
public class CachingStorageHandlerTest {

    @Test
    public void proxyNamesItsStorageAndPassesItsErrorsOn() {
        BasicStorage closed = (BasicStorage) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BasicStorage.class}, (proxy, method, args) -> {
                    if (method.getName().equals("toString")) {
                        return "closed storage";
                    }
                    // Every other method, isEmpty included, fails as a closed storage would.
                    throw new IllegalStateException("storage is closed");
                });
        BasicStorage cached = CachingStorageHandler.createProxy(closed);

        assertEquals("closed storage", cached.toString());
        try {
            // fail() throws AssertionError, which this catch does not take, so a call that returns
            // normally fails the test.
            cached.isEmpty();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("storage is closed", e.getMessage());
        }
    }
}

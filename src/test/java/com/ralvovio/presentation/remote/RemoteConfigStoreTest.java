/*
 * Checks RemoteConfig against an empty store: each getter's built-in default, and the call counter
 * that checkTotalAndRefresh keeps in the store.
 */
package com.ralvovio.presentation.remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigStoreTest {
    /**
     * A shared singleton; its values come from the store, not from this field.
     */
    private final RemoteConfig config = RemoteConfig.INSTANCE;

    /** A fresh install has no stored values: each getter gives the default it passes. */
    @Test
    public void missingValuesGiveTheirDefaults() {
        assertFalse(config.isInitialized());
        assertEquals(0, config.getCaptchaLoginMode());
        assertEquals(1, config.getCaptchaRegisterMode());
        assertEquals(Integer.valueOf(0), config.getTarget());
        assertTrue(config.isLineExcludeLoc());
        assertTrue(config.isCheckinEnabled());
        assertFalse(config.isCodeRegister());
        assertFalse(config.isLoginless());
        assertEquals("https://panel.example", config.getHost());
        assertEquals("(^[^#|\\s+]*)[#|\\s+]", config.getLineLocationRegex());
        assertEquals("https://app-host.example/", config.getCachedHostName());
    }

    /** The call count is written to the store and read back: the third active call reaches the limit. */
    @Test
    public void countsCallsUpToTheLimit() {
        // A null action is passed, so only the return value is tested: calls 1 and 2 give false,
        // call 3 reaches the limit and gives true, and call 4 gives false again, so the count
        // starts over after the limit.
        assertFalse(config.checkTotalAndRefresh(null));
        assertFalse(config.checkTotalAndRefresh(null));
        assertTrue(config.checkTotalAndRefresh(null));
        assertFalse(config.checkTotalAndRefresh(null));
    }
}

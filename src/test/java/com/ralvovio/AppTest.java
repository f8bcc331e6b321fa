/*
 * Robolectric boots the App declared in the manifest; the test then checks the context handoff and
 * polls the shared log for fetchConfig's result.
 */
package com.ralvovio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** Booted from the manifest, App hands over its context and starts fetchConfig, which logs how it ended. */
    @Test
    public void startHandsOverContextAndFetchesConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // assertSame checks identity, so the holder must hold the application object itself, not a
        // wrapper around it.
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getInstance().getContext());
        // Either log line counts, success or failure, since both begin with "fetchConfig"; the
        // outcome is printed, not asserted.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("ralvovio").stream()
                .anyMatch(log -> log.msg.startsWith("fetchConfig")));
        ShadowLog.getLogsForTag("ralvovio").forEach(log -> System.out.println("App: " + log.msg));
    }
}

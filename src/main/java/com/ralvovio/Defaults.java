/*
 * Fallback values for settings that the remote config can change.
 */
package com.ralvovio;

public final class Defaults {
    /** Registration asks for no email code until the config turns it on. */
    public static final Boolean CODE_REGISTER = Boolean.FALSE;

    private Defaults() {
    }
}

/*
 * Process-wide singleton holding one Version; volatile makes a value set on a network thread
 * visible to readers on other threads.
 */
package com.ralvovio;

import com.ralvovio.presentation.bean.Version;

/**
 * The latest Version that the panel reported.
 */
public final class VersionStore {
    private static final VersionStore instance = new VersionStore();

    /**
     * Null until the first set.
     */
    private volatile Version version;

    private VersionStore() {
    }

    public static VersionStore getInstance() {
        return instance;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}

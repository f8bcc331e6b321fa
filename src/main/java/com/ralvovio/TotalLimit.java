/*
 * Holds one constant threshold, 3, which callers reach through Companion.getInstance().getLimit().
 */
package com.ralvovio;

/**
 * How many active calls of RemoteConfig.checkTotalAndRefresh lead to a host refresh.
 */
public final class TotalLimit {
    public static final Companion Companion = new Companion();
    private static final TotalLimit instance = new TotalLimit();

    /**
     * Fixed at 3 for the life of the process; nothing in this class changes it.
     */
    private final int limit = 3;

    private TotalLimit() {
    }

    public final int getLimit() {
        return limit;
    }

    public static final class Companion {
        private Companion() {
        }

        public final TotalLimit getInstance() {
            return instance;
        }
    }
}

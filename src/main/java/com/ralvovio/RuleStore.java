/*
 * Process-wide holder of routing rules; its volatile fields let a value set on one thread be seen
 * by readers on other threads without locks.
 */
package com.ralvovio;

/**
 * Routing rules from the remote config: the panel hosts as "domain:" rules and the ACL URL.
 */
public final class RuleStore {
    public static final RuleStore INSTANCE = new RuleStore();

    /**
     * Null until set. The array is handed out as stored, so a caller that changes it changes the
     * held rules.
     */
    private volatile String[] hostDomains;
    private volatile String aclUrl;

    private RuleStore() {
    }

    public final String[] getHostDomains() {
        return hostDomains;
    }

    public final void setHostDomains(String[] hostDomains) {
        this.hostDomains = hostDomains;
    }

    public final String getAclUrl() {
        return aclUrl;
    }

    public final void setAclUrl(String aclUrl) {
        this.aclUrl = aclUrl;
    }
}

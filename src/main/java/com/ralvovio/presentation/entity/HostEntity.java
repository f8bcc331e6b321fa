/*
 * Mutable record of a host, a testHost string and a delay held as a long.
 */
package com.ralvovio.presentation.entity;

public class HostEntity {
    private String host;
    private String testHost;
    /**
     * Stays 0 until set, so an entry with no delay set cannot be told apart from a zero delay.
     */
    private long delay;

    public HostEntity() {
    }

    /**
     * Leaves testHost null and delay 0.
     */
    public HostEntity(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTestHost() {
        return testHost;
    }

    public void setTestHost(String testHost) {
        this.testHost = testHost;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}

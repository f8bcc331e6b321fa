/*
 * Keeps an install-wide device id in the "_device" preference file; it is made on the first
 * request and reused afterwards.
 */
package com.ralvovio;

import java.util.UUID;

public final class AuthSession {
    private AuthSession() {
    }

    public static final class DeviceInfoHolder {
        private static final DeviceInfoHolder instance = new DeviceInfoHolder();

        /**
         * Mask 6 sets bits 2 and 4, so the null context and false passed here are ignored in
         * favour of the application context and single-process mode.
         */
        private final PrefStore store = new PrefStore("_device", null, false, 6, null);

        private DeviceInfoHolder() {
        }

        public static DeviceInfoHolder getInstance() {
            return instance;
        }

        /**
         * A random id made once for this install and kept.
         */
        public synchronized String getDeviceId() {
            // The method is synchronized, so two first calls cannot each make and store a
            // different id.
            String id = store.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.putString("id", id);
            }
            return id;
        }
    }
}

/*
 * Checks how panel JSON is mapped onto User through JsonUtil. It covers snake_case field names,
 * string ids and money, expiry timestamps given in seconds or milliseconds, and relative subscribe
 * paths that are made absolute against the host RemoteConfig gives by default.
 */
package com.ralvovio.presentation.bean;

import com.ralvovio.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private static User read(String json) {
        return JsonUtil.fromJson(json, User.class);
    }

    /** A user as the panel sends it, with snake_case names. */
    @Test
    public void readsPanelUser() {
        User user = read("{\"user_name\":\"ann\",\"passwd\":\"pw\",\"transfer_enable\":1000,\"d\":10,\"u\":20,"
                + "\"balance\":\"12.5\",\"plan_id\":2,\"plan\":{\"id\":\"5\",\"name\":\"Gold\"},"
                + "\"class_expire\":1700000000,\"subscribe_url\":\"/sub/abc\"}");
        assertEquals("ann", user.getUsername());
        assertEquals("pw", user.getPassword());
        assertEquals(1000L, user.getTotalTraffic());
        assertEquals(10L, user.getDownloadTraffic());
        assertEquals(20L, user.getUploadTraffic());
        assertEquals("12.5", user.getMoney());
        // The nested plan's string id "5" wins over plan_id 2; the next test shows plan_id is used
        // when there is no plan object.
        assertEquals(5, user.getVipId());
        assertEquals("Gold", user.getVipName());
        // class_expire 1700000000 is taken as seconds, so 1700000000 × 1000 gives 1700000000000
        // ms.
        assertEquals(1700000000000L, user.getVipExpireTime().getTime());
        assertEquals("https://panel.example/sub/abc", user.getSubscribeUrl());
    }

    @Test
    public void keepsAbsoluteSubscribeUrlAndMillisecondExpiry() {
        // Here class_expire is already 1700000000000 and is kept as milliseconds rather than
        // multiplied again; the absolute subscribe URL is returned unchanged.
        User user = read("{\"subscribe_url\":\"https://other.example/sub\",\"class_expire\":1700000000000,\"plan_id\":3}");
        assertEquals("https://other.example/sub", user.getSubscribeUrl());
        assertEquals(1700000000000L, user.getVipExpireTime().getTime());
        assertEquals(3, user.getVipId());
        // With no balance field, money reads as "0" rather than null.
        assertEquals("0", user.getMoney());
    }

    @Test
    public void expiresAtIsInSeconds() {
        assertEquals(1700000000000L, read("{\"expired_at\":1700000000}").getVipExpireTime().getTime());
        // With no expiry field, the Date sits at epoch 0 rather than being null.
        assertEquals(0L, read("{\"transfer_enable\":5}").getVipExpireTime().getTime());
        assertEquals(1700000000000L, read("{\"expired_at\":1700000000}").getVipExpireTimeMs());
        assertEquals(1700000000000L, read("{\"class_expire\":1700000000}").getVipExpireTimeMs());
    }

    /** A user with no plan has no subscription link and no expiry. */
    @Test
    public void userWithoutPlan() {
        // An empty object has no path to prefix, so the subscribe URL stays null.
        User user = read("{}");
        assertNull(user.getSubscribeUrl());
        assertEquals(0L, user.getVipExpireTimeMs());
    }
}

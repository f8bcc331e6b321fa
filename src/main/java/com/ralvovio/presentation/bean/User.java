/*
 * Holds one user's account data as parsed from JSON by fastjson, with the @JSONField names mapping
 * the server's keys onto the fields. Most getters return the stored value unchanged. A few
 * normalize it on the way out: the balance defaults to "0", the subscribe URL is made absolute
 * with RemoteConfig's host, and the expiry time is merged from two optional fields with
 * seconds-versus-milliseconds detection. The plan id and name are preferred over the flat vipId
 * and vipName when a Plan is present.
 */
package com.ralvovio.presentation.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralvovio.StringUtils;
import com.ralvovio.presentation.remote.RemoteConfig;

import java.util.Date;
import java.util.List;

public class User {
    private String   id;
    private String   uuid;
    private String   token;
    @JSONField(name = "user_name")
    private String   username;
    private String   email;
    @JSONField(name = "passwd")
    private String   password;
    @JSONField(name = "im_type")
    private String   imType;
    @JSONField(name = "im_value")
    private String   imValue;
    @JSONField(name = "telegram_id")
    private String   telegramId;
    @JSONField(name = "avatar_url")
    private String   avatar;
    private String   inviteCode;
    private List<String> cookie;

    /**
     * Traffic counters are primitive longs, so a missing key leaves them at 0. getVipExpireTime
     * reads totalTraffic to choose its fallback.
     */
    @JSONField(name = "d")
    private long      downloadTraffic;
    @JSONField(name = "u")
    private long      uploadTraffic;
    @JSONField(name = "transfer_enable")
    private long      totalTraffic;
    @JSONField(name = "reset_day")
    private String    resetDays;
    /**
     * Both expiry fields are nullable Longs, so an absent key stays distinguishable from 0.
     * class_expire takes priority over expired_at in both expiry getters.
     */
    @JSONField(name = "class_expire")
    private Long      vipExpireTime;
    @JSONField(name = "expired_at")
    private Long      vipExpireTime2;

    /**余额*/
    @JSONField(name = "balance")
    private String    money;

    private String vipName;
    @JSONField(name = "plan_id")
    private int       vipId;

    private Plan plan;

    /**订阅链接*/
    @JSONField(name = "subscribe_url")
    private String subscribeUrl;

    public String getAvatar() {
        return avatar;
    }

    public List<String> getCookie() {
        return cookie;
    }

    public long getDownloadTraffic() {
        return downloadTraffic;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getImType() {
        return imType;
    }

    public String getImValue() {
        return imValue;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getMoney() {
        // A null or empty balance reads as "0", so callers never get null here.
        return TextUtils.isEmpty(money) ? "0" : money;
    }

    public String getPassword() {
        return password;
    }

    public Plan getPlan() {
        return plan;
    }

    public String getResetDays() {
        return resetDays;
    }

    public String getSubscribeUrl() {
        // Null and absolute http/https URLs are returned as stored. A relative value such as
        // "/sub?t=x" is concatenated directly after RemoteConfig's host with no separator added,
        // giving host + "/sub?t=x".
        if(subscribeUrl == null || subscribeUrl.startsWith("https://") || subscribeUrl.startsWith("http://")) {
            return subscribeUrl;
        }
        return RemoteConfig.INSTANCE.getHost() + subscribeUrl;
    }

    public String getTelegramId() {
        return telegramId;
    }

    public String getToken() {
        return token;
    }

    public long getTotalTraffic() {
        return totalTraffic;
    }

    public long getUploadTraffic() {
        return uploadTraffic;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * With neither expiry set and traffic above 0, returns the epoch (Date(0)); with neither set
     * and no traffic, returns the current time. expired_at is always taken as seconds.
     * class_expire below 100000000000 is taken as seconds, so 1700000000 becomes 1700000000000 ms,
     * while 1700000000000 is used as milliseconds unchanged.
     */
    public Date getVipExpireTime() {
        if(vipExpireTime == null && vipExpireTime2 == null && totalTraffic > 0) {
            return new Date(0L);
        }
        if(vipExpireTime == null) {
            if(vipExpireTime2 != null) {
                return new Date(vipExpireTime2 * 1000L);
            }
            return new Date();
        }
        // 小于该值视为秒级时间戳
        return new Date(vipExpireTime < 100000000000L ? vipExpireTime * 1000L : vipExpireTime);
    }

    public Long getVipExpireTime2() {
        return vipExpireTime2;
    }

    /**
     * Applies the same seconds/milliseconds rule as getVipExpireTime, but returns 0 when both
     * fields are null, whatever the traffic.
     */
    public long getVipExpireTimeMs() {
        if(vipExpireTime == null) {
            return vipExpireTime2 != null ? vipExpireTime2 * 1000L : 0L;
        }
        return vipExpireTime < 100000000000L ? vipExpireTime * 1000L : vipExpireTime;
    }

    public int getVipId() {
        // Returns the larger of the plan's numeric id and vipId; e.g. plan id "3" with vipId 5
        // gives 5. A non-numeric plan id is printed and vipId is returned.
        if(plan != null) {
            try {
                return Math.max(Integer.parseInt(plan.getId()), vipId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vipId;
    }

    public String getVipName() {
        try {
            // A null plan throws here, and the catch returns vipName. Otherwise the plan's name
            // goes through StringUtils.defaultIfEmpty with vipName as the default.
            return StringUtils.defaultIfEmpty(plan.getName(), vipName);
        }
        catch (Exception e) {
            return vipName;
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCookie(List<String> cookie) {
        this.cookie = cookie;
    }

    public void setDownloadTraffic(long downloadTraffic) {
        this.downloadTraffic = downloadTraffic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImType(String imType) {
        this.imType = imType;
    }

    public void setImValue(String imValue) {
        this.imValue = imValue;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setResetDays(String resetDays) {
        this.resetDays = resetDays;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public void setTelegramId(String telegramId) {
        this.telegramId = telegramId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalTraffic(long totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    public void setUploadTraffic(long uploadTraffic) {
        this.uploadTraffic = uploadTraffic;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVipExpireTime(Long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setVipExpireTime2(Long vipExpireTime2) {
        this.vipExpireTime2 = vipExpireTime2;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }
}

/*
 * Mirrors the panel's config answer, which Retrofit yields from IRemoteRetrofit.config(). fastjson
 * fills it through the setters, and JSONField maps snake_case keys such as acl_url onto the
 * camelCase fields, while the other fields bind by their own names. Int fields read 0 when their
 * key is absent; target is an Integer and stays null.
 */
package com.ralvovio.presentation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Config {
    /**
     * Panel hosts; null when the answer has no hosts key.
     */
    private List<String> hosts;
    /**
     * Read from the acl_url key; null when that key is absent.
     */
    @JSONField(name = "acl_url")
    private String aclUrl;
    /**
     * Read from host_source; StringDecoder handles a host-list source that answers in Base64.
     */
    @JSONField(name = "host_source")
    private String hostSource;
    /**
     * Boxed, so a missing target can be told apart from an explicit 0.
     */
    private Integer target;
    private String email;
    private String tg;
    private String crisp;
    /**
     * The numeric flags from here to checkin share one rule: an absent key leaves the int default
     * of 0.
     */
    @JSONField(name = "code_register")
    private int codeRegister;
    @JSONField(name = "code_login")
    private int codeLogin;
    @JSONField(name = "captcha_register")
    private int captchaRegister;
    @JSONField(name = "captcha_login")
    private int captchaLogin;
    @JSONField(name = "captcha_checkin")
    private int captchaCheckin;
    private int notice;
    private int checkin;
    /**
     * A regular expression kept as text; it is not compiled here, so a bad pattern fails only
     * where it is used.
     */
    @JSONField(name = "line_location_regex")
    private String lineLocationRegex;
    @JSONField(name = "line_exclude_loc")
    private int lineExcludeLoc;
    private int loginless;
    @JSONField(name = "loginless_link")
    private String loginlessLink;
    /**
     * Bound into the nested PaymentConfig; null when the key is missing.
     */
    @JSONField(name = "payment_config")
    private PaymentConfig paymentConfig;
    @JSONField(name = "malio_plans")
    private int malioPlans;
    /**
     * Kept as raw text; nothing here parses its content.
     */
    private String animator;

    public List<String> getHosts() {
        return hosts;
    }

    public String getAclUrl() {
        return aclUrl;
    }

    public String getHostSource() {
        return hostSource;
    }

    /**
     * May return null; unboxing it into an int would throw NullPointerException.
     */
    public Integer getTarget() {
        return target;
    }

    public String getEmail() {
        return email;
    }

    public String getTg() {
        return tg;
    }

    public String getCrisp() {
        return crisp;
    }

    /**
     * Returns 0 both for an explicit 0 and for a missing key, and the same holds for every int
     * getter here.
     */
    public int getCodeRegister() {
        return codeRegister;
    }

    public int getCodeLogin() {
        return codeLogin;
    }

    public int getCaptchaRegister() {
        return captchaRegister;
    }

    public int getCaptchaLogin() {
        return captchaLogin;
    }

    public int getCaptchaCheckin() {
        return captchaCheckin;
    }

    public int getNotice() {
        return notice;
    }

    public int getCheckin() {
        return checkin;
    }

    /**
     * Returns the raw pattern text, or null.
     */
    public String getLineLocationRegex() {
        return lineLocationRegex;
    }

    public int getLineExcludeLoc() {
        return lineExcludeLoc;
    }

    public int getLoginless() {
        return loginless;
    }

    public String getLoginlessLink() {
        return loginlessLink;
    }

    /**
     * Null unless the answer carried payment_config.
     */
    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public int getMalioPlans() {
        return malioPlans;
    }

    public String getAnimator() {
        return animator;
    }

    /**
     * The list is stored as passed, not copied, so later changes to it show through getHosts.
     */
    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setAclUrl(String aclUrl) {
        this.aclUrl = aclUrl;
    }

    public void setHostSource(String hostSource) {
        this.hostSource = hostSource;
    }

    public void setTarget(Integer target) {
        this.target = target;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public void setCrisp(String crisp) {
        this.crisp = crisp;
    }

    public void setCodeRegister(int codeRegister) {
        this.codeRegister = codeRegister;
    }

    public void setCodeLogin(int codeLogin) {
        this.codeLogin = codeLogin;
    }

    public void setCaptchaRegister(int captchaRegister) {
        this.captchaRegister = captchaRegister;
    }

    public void setCaptchaLogin(int captchaLogin) {
        this.captchaLogin = captchaLogin;
    }

    public void setCaptchaCheckin(int captchaCheckin) {
        this.captchaCheckin = captchaCheckin;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    public void setLineLocationRegex(String lineLocationRegex) {
        this.lineLocationRegex = lineLocationRegex;
    }

    public void setLineExcludeLoc(int lineExcludeLoc) {
        this.lineExcludeLoc = lineExcludeLoc;
    }

    public void setLoginless(int loginless) {
        this.loginless = loginless;
    }

    public void setLoginlessLink(String loginlessLink) {
        this.loginlessLink = loginlessLink;
    }

    public void setPaymentConfig(PaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public void setMalioPlans(int malioPlans) {
        this.malioPlans = malioPlans;
    }

    public void setAnimator(String animator) {
        this.animator = animator;
    }

    /**
     * Static, so it can be built without an enclosing Config, as a JSON binder needs.
     */
    public static class PaymentConfig {
        /**
         * Method names; null when the key is absent.
         */
        private List<String> methods;
        private String currency;

        public List<String> getMethods() {
            return methods;
        }

        public String getCurrency() {
            return currency;
        }

        public void setMethods(List<String> methods) {
            this.methods = methods;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}

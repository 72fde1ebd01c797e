package com.evrotra.myyj.bean;

/**
 * 满包邮: the store's free-shipping thresholds (read with Gson); null when not set.
 */
public class PersonMail {
    private String mail1;
    private String mail2;
    private String mail3;

    public String getMail1() { return mail1; }
    public String getMail2() { return mail2; }
    public String getMail3() { return mail3; }
}

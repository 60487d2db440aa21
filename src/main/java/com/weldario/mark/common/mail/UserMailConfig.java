/*
 * Holds one immutable mail address for a user, fixed when the object is built.
 */
package com.weldario.mark.common.mail;

/**
 * 用户的邮件设置：写笔记邮件时的发件地址
 */
public class UserMailConfig {
    public final String mailAddress;

    public UserMailConfig(String mailAddress) {
        this.mailAddress = mailAddress;
    }
}

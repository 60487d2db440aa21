/*
 * User profile fields: userid and email start as null, the rest as empty strings.
 */
package com.weldario.mark.model.entity;

/**
 * 用户信息
 */
public class UserInfo {
    public String userid;
    public String loginname = "";
    public String phoneNumber = "";
    public String useremail = "";
    public String email;
    public String headImg = "";

    /**
     * 写笔记邮件时使用的地址
     */
    public String getMailUserInfo() {
        // Uses userid whenever email is null.
        return email != null ? email : userid;
    }
}

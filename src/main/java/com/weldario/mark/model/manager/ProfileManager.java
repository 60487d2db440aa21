/*
 * Public access to a user's profile, loaded by UserManager from stored preferences.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.model.entity.UserInfo;

public class ProfileManager {

    public static UserInfo getProfile(String userid) {
        return UserManager.loadUserInfo(userid);
    }
}

// Stand-in for the passport SDK's profile reply, which is not served: plain data.
package com.velbeno.passport.model;

import com.kwai.middleware.login.model.UserProfile;

public class UserProfileResponse {
    public UserProfile userProfile;
}

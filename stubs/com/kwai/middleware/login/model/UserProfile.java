// Stand-in for the Kwai login middleware's model, which is not served: plain data.
package com.kwai.middleware.login.model;

import java.util.List;

public class UserProfile {
    public String mNickName;
    public String mIntro;
    public String mSignature;
    public String mConstellation;
    public String mBirthday;
    public String mLocale;
    public String mGender;
    public List<CDNIcon> mCdnIcons;

    public boolean isFeMale() {
        return "F".equals(mGender);
    }

    public boolean isMale() {
        return "M".equals(mGender);
    }
}

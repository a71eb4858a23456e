// Stand-in for the Kwai login middleware's model, which is not served: plain data.
package com.kwai.middleware.login.model;

import java.util.List;

public class BindListResponse {
    public List<SnsDetail> mBindSnsDetailList;
    public String mBindPhone;

    public static class SnsDetail {
        public String mSnsName;
        public String mNickName;
    }
}

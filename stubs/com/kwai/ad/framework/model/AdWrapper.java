// Stand-in for the ad SDK's AdWrapper, which is not served: the data of one ad as the ad pages read it. No ad is ever served here.
package com.kwai.ad.framework.model;

import java.io.Serializable;

import unnamed.AdLogWrapper;

public class AdWrapper implements Serializable {
    public Ad ad = new Ad();
    public String url;
    public int displayType;
    public int conversionType;
    public String llsid;
    public String bizInfoId;
    public String userId;
    public int adPosition;
    public boolean displaySplashPopUpOnWeb;
    public boolean alertNetMobile;
    public transient AdLogWrapper adLogWrapper;

    public Ad getAd() {
        return ad;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public boolean shouldDisplaySplashPopUpOnWeb() {
        return displaySplashPopUpOnWeb;
    }

    public boolean shouldAlertNetMobile() {
        return alertNetMobile;
    }

    public AdLogWrapper getAdLogWrapper() {
        if (adLogWrapper == null) {
            adLogWrapper = new AdLogWrapper(this);
        }
        return adLogWrapper;
    }

    public static class Ad implements Serializable {
        public String mPackageName;
        public String mCaption;
        public boolean mDownloadOnlySupportWifi;
    }
}

// Stand-in for the account (Flutter) plugin's social profile model, which is not served: plain data read from its JSON.
package com.kwai.kwai_account_plugin.login;

public class SNSProfileLoginInfo {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

// Stand-in for the vendor's client-log protocol messages (ClientStat), which are not served: only the stat package type is used.
package com.kuaishou.client.log.stat.packages.nano;

public final class ClientStat {
    private ClientStat() {
    }

    public static final class StatPackage {
    }
}

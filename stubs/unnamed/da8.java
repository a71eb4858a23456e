// Stand-in for the Kanas log SDK's logger interface, which is not served: what the SDK hands each custom, click, show and stat event to.
package unnamed;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;

public interface da8 {
    void a(String key, String value);

    void a(rx2 clickEvent);

    void a(gy2 showEvent);

    void a(ClientStat.StatPackage statPackage);
}

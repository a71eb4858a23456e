/*
 * Implements onStat, onClick, onShow and onParam with empty bodies, so everything passed in is
 * dropped.
 */
package unnamed

import com.kuaishou.client.log.stat.packages.nano.ClientStat

internal class NoOpEventListener : StatListener {
    override fun onStat(statPackage: ClientStat.StatPackage) {
    }

    override fun onClick(clickEvent: ClickEvent) {
    }

    override fun onShow(showEvent: ShowEvent) {
    }

    override fun onParam(key: String, value: String) {
    }
}

package unnamed

import com.kuaishou.client.log.stat.packages.nano.ClientStat

/** Receives what the app logs: stat packages, clicks, shows and parameters. */
interface StatListener {
    fun onStat(statPackage: ClientStat.StatPackage)

    fun onClick(clickEvent: ClickEvent)

    fun onShow(showEvent: ShowEvent)

    fun onParam(key: String, value: String)
}

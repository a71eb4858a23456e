package unnamed

/** The server's feature switches, under the name the editor and MV code use. */
typealias SwitchConfig = SwitchConfigManager

/*
 * Lists the three environments a value can take: online, pre and test.
 */
package com.kuaishou.krn.env

enum class KrnDevEnv {
    online,
    pre,
    test,
}

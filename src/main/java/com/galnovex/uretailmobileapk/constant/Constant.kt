/*
 * Holds the server base URLs for each environment and an app identifier, as compile-time constants
 * that other code can inline.
 */
package com.galnovex.uretailmobileapk.constant

object Constant {

    // 本地环境
   const val URL_LOCAL = "http://local-dev.example/"

    // 测试
   const val URL_TEST = "https://app-test.example"

    // 日常
    const val URL_DAILY = "https://app-daily.example"

    // 预发
    const val URL_PRE = "https://app-pre.example"

    //生产
    const val URL_PRO = "https://app-prod.example"

    //生产(新)
    const val URL_SK = "https://app-prod-new.example"

    const val APP_ID = "YOUR_APP_ID"

}

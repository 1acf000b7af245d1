/*
 * Update details carried in the app server's answer to getUpdate.
 */
package com.dormevo.callshow.dazzle.model

data class XYUpdateBean(val versionCode: Int, val versionName: String, val url: String, val content: String)

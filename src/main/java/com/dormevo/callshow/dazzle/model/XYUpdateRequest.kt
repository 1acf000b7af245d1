/*
 * Installed version that getUpdate and checkUpdate send as the body.
 */
package com.dormevo.callshow.dazzle.model

data class XYUpdateRequest(val versionCode: Int, val versionName: String)

// 1.x name for the served 3.0 kernel's RefreshLayout; see SmartRefreshLayout.kt beside it.
package com.scwang.smartrefresh.layout.api

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout

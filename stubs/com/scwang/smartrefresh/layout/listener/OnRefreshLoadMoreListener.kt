// 1.x name for the served 3.0 kernel's OnRefreshLoadMoreListener; see SmartRefreshLayout.kt.
package com.scwang.smartrefresh.layout.listener

typealias OnRefreshLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

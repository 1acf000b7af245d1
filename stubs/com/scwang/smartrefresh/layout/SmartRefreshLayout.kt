// The app names SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves.
// These names reach the served 3.0 kernel (com.scwang.smart.refresh.layout), which does the work.
package com.scwang.smartrefresh.layout

typealias SmartRefreshLayout = com.scwang.smart.refresh.layout.SmartRefreshLayout

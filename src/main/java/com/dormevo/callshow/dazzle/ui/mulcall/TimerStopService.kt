/*
 * Declares an empty singleton object that holds no state or behavior.
 */
package com.dormevo.callshow.dazzle.ui.mulcall

object TimerStopService

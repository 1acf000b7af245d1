/*
 * Models a timer as a closed set of states: Idle and Finished carry no data, while the other five
 * each carry one count plus the same call details (people, number, voice, vibration flags and
 * style).
 */
package com.dormevo.callshow.dazzle.ui.mulcall

sealed class XYTimerState {
    object Idle: XYTimerState()
    data class Start(val duration:Int,val people:String, val number:String, val isVoice:Boolean,val vibration:Boolean,val style:Int): XYTimerState()
    /**
     * Running and Paused hold a tick, where Start, Pause and Finish hold a duration.
     */
    data class Running(val tick: Int,val people:String, val number:String, val isVoice:Boolean,val vibration:Boolean,val style:Int): XYTimerState()
    data class Pause(val duration:Int,val people:String, val number:String, val isVoice:Boolean,val vibration:Boolean,val style:Int): XYTimerState()
    data class Paused(val tick:Int,val people:String, val number:String, val isVoice:Boolean,val vibration:Boolean,val style:Int): XYTimerState()
    data class Finish(val duration:Int,val people:String, val number:String, val isVoice:Boolean,val vibration:Boolean,val style:Int): XYTimerState()
    object Finished: XYTimerState()
}

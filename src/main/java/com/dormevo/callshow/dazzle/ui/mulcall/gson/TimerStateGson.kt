package com.dormevo.callshow.dazzle.ui.mulcall.gson

import com.dormevo.callshow.dazzle.ui.mulcall.XYTimerState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * The stored form of a timer state.
 */
class StateWrapper(val state: XYTimerState)

/**
 * A Gson that writes each XYTimerState with its kind, and reads it back as that same kind.
 */
fun getGson(): Gson = GsonBuilder()
    .registerTypeAdapter(XYTimerState::class.java, TimerStateAdapter)
    .create()

private object TimerStateAdapter : JsonSerializer<XYTimerState>, JsonDeserializer<XYTimerState> {
    private val plain = Gson()
    private val objects = listOf(XYTimerState.Idle, XYTimerState.Finished)
    private val dataClasses = listOf(
        XYTimerState.Start::class.java,
        XYTimerState.Running::class.java,
        XYTimerState.Pause::class.java,
        XYTimerState.Paused::class.java,
        XYTimerState.Finish::class.java
    )

    override fun serialize(src: XYTimerState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty("type", src.javaClass.simpleName)
            if (src !in objects) add("data", plain.toJsonTree(src))
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): XYTimerState {
        val item = json.asJsonObject
        val type = item["type"].asString
        return objects.firstOrNull { it.javaClass.simpleName == type }
            ?: plain.fromJson(item["data"], dataClasses.first { it.simpleName == type })
    }
}

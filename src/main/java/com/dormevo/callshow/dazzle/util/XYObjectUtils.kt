package com.dormevo.callshow.dazzle.util

object XYObjectUtils {

    /**
     * True for null, an empty text, an empty collection or an empty map.
     */
    fun isEmpty(value: Any?): Boolean = when (value) {
        null -> true
        is CharSequence -> value.isEmpty()
        is Collection<*> -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        else -> false
    }
}

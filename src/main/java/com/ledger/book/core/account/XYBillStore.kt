/*
 * Persists lists with Java serialization, each key mapping to <filesDir>/<key>.bill through
 * file(); getList reads back what put last wrote for that key and returns null when nothing was
 * stored.
 */
package com.ledger.book.core.account

import com.dormevo.callshow.dazzle.app.XYMyApplication
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Stored lists of Serializable bills, such as the month list "billInfoList", one file per key.
 */
class XYBillStore private constructor() {

    fun getList(key: String): MutableList<*>? {
        val file = file(key)
        if (!file.exists()) return null
        return ObjectInputStream(file.inputStream()).use { it.readObject() as MutableList<*> }
    }

    fun put(key: String, list: List<Serializable>) {
        // The list is copied into an ArrayList, which is Serializable whatever list type the
        // caller passes.
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(ArrayList(list)) }
    }

    private fun file(key: String) = File(XYMyApplication.CONTEXT.filesDir, "$key.bill")

    companion object {
        val instance = XYBillStore()
    }
}

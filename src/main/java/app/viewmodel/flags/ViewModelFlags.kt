/*
 * Adds an extension that marks an argument holder by storing true under the "isViewModel" key of
 * its arguments.
 */
package app.viewmodel.flags

import app.viewmodel.base.arguments.ArgumentHolder

fun ArgumentHolder<*>.setIsViewModel() {
    this.arguments["isViewModel"] = true
}

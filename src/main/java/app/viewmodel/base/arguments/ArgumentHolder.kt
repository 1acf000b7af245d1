package app.viewmodel.base.arguments

/**
 * Something that carries named arguments, such as flags set on it when it is created.
 */
interface ArgumentHolder<T> {
    val arguments: MutableMap<String, Any>
}

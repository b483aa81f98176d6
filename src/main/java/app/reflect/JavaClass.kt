/*
 * Converts a reified KClass to its Java class, and replaces primitive classes with their boxed
 * wrapper classes.
 */
package app.reflect

import kotlin.reflect.KClass

inline val <reified T : Any> KClass<T>.javaClass: Class<T>
    get() {
        val cls = java
        // Primitives are matched by Class.name, so int maps to java.lang.Integer, while reference
        // classes pass through unchanged.
        return if (!cls.isPrimitive) {
            cls
        } else when (cls.name) {
            "boolean" -> Boolean::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "int" -> Int::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "void" -> Void::class.javaObjectType
            else -> cls
        } as Class<T>
    }

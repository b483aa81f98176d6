/*
 * A JUnit test comparing the javaClass of three Kotlin class references with Java class literals,
 * without any Android runtime.
 */
package app.reflect

import org.junit.Assert.assertEquals
import org.junit.Test

class JavaClassTest {

    @Test
    fun primitiveClassesGiveTheirBoxedClassAndOthersStay() {
        assertEquals(java.lang.Integer::class.java, Int::class.javaClass)
        assertEquals(java.lang.Boolean::class.java, Boolean::class.javaClass)
        assertEquals(String::class.java, String::class.javaClass)
    }
}

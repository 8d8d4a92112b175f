/*
 * Round-trips one formula picture through FormulaCache, keyed by its source text. The picture is
 * absent at first, stored with an OK answer from the Observable, found again with all four fields
 * intact, and gone after clearCache.
 */
package app.session

import app.courseware.Picture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FormulaCacheTest {
    @Test
    fun keepsAFormulaPictureAndFindsItAgain() {
        val cache = FormulaCache(RuntimeEnvironment.getApplication())
        val picture = Picture().apply { width = "20"; height = "10"; data = "iVBORw0KGgo="; verticalAlign = "-2px" }
        assertNull(cache.loadFormula("x^2"))

        // blockingFirst waits until the store finishes, so the lookup below sees the picture.
        assertEquals("OK", cache.cacheFormula("x^2", picture).blockingFirst())

        val found = cache.loadFormula("x^2")!!
        assertEquals(listOf("20", "10", "iVBORw0KGgo=", "-2px"), listOf(found.width, found.height, found.data, found.verticalAlign))
        cache.clearCache()
        assertFalse(cache.isCached("x^2"))
    }
}

package com.ll100.leaf.ui.common

import com.ll100.leaf.BaseFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest : StartTestCase() {
    private fun pageOf(login: String?): String? {
        login?.let { signIn(it) }
        val next = launch()
        assertEquals(BaseFlutterActivity::class.java.name, next.component!!.className)
        return next.getStringExtra("initialFlutterRoute")
    }

    @Test
    fun firstStartWithoutAccountOpensTheSessionPage() {
        assertEquals("sessionPage", pageOf(null))
    }

    @Test
    fun storedStudentOpensTheStudentHome() {
        assertEquals("studentMainPage", pageOf("student"))
    }

    @Test
    fun storedTeacherOpensTheTeacherHome() {
        assertEquals("teacherMainPage", pageOf("teacher"))
    }

    @Test
    fun studentWithoutGradeOrCityChoosesThemFirst() {
        assertEquals("selectCityAndGradePage", pageOf("newstudent"))
    }
}

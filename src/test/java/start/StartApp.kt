/*
 * Runs show once with no account and then once after each signIn, so every picture comes from a
 * fresh BaseFlutterActivity built from launch() in that account's state. signIn, launch and
 * waitFor come from StartTestCase. show waits for visible text, saves the window as a PNG named
 * after the account, and prints what it found.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.ui.common.StartTestCase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): boots the app from its launcher with the server replacement
 * running, once with no account and once for each seeded account, and prints each screen it
 * reaches (activity, Flutter page, visible texts), saving a picture of it in target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : StartTestCase() {
    /**
     * Relative to the working directory and created when the test class is instantiated; each run
     * overwrites the pictures in it.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        show("no-account")
        for (login in listOf("student", "teacher", "newstudent")) {
            signIn(login)
            show(login)
        }
    }

    private fun show(name: String) {
        val page = Robolectric.buildActivity(BaseFlutterActivity::class.java, launch()).setup().get()
        waitFor { texts(page.window.decorView).isNotEmpty() }
        val file = File(screens, "$name.png")
        save(page, file)
        println("screen: ${page.javaClass.name} page=${page.initialRoute} texts=${texts(page.window.decorView)} picture=${file.path}")
        // getLatestDialog can return a dialog that has already been dismissed, so only one still
        // showing is printed.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("  dialog over it: ${texts(it.window!!.decorView)}") }
    }

    /**
     * Walks the tree depth-first in child order. A hidden or gone view is dropped with everything
     * under it, and so is a TextView whose text is blank.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        // Measured and laid out at exactly 720×1280 just before drawing, so the picture always has
        // that size whatever layout the activity had.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).resetIsFinishing()
    }
}

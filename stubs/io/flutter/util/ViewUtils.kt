// Stand-in for Flutter's view helpers: b tells whether a view is an instance of one of the classes.
package io.flutter.util

import android.view.View

object ViewUtils {
    fun b(classes: Array<Class<*>>, view: View) = classes.any { it.isInstance(view) }

    fun interface ViewVisitor { fun run(view: View): Boolean }
}

// Stand-in for Flutter's platform views controller: b runs the step it holds.
package io.flutter.plugin.platform

class PlatformViewsController(val step: Runnable) {
    companion object {
        fun b(controller: PlatformViewsController) = controller.step.run()
    }
}

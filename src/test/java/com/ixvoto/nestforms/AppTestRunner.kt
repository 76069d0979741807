package com.ixvoto.nestforms

import keystore.AndroidKeyStoreStandIn
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.stopKoin
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/** Robolectric as the app's host, installing the manifest's content providers before Application.onCreate as a device does. */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        AndroidKeyStoreStandIn.install()
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = AppLifecycle::class.java

    /** Each test gets a new app process: Koin and the app's singletons start afresh, as after a restart. */
    class AppLifecycle : DefaultTestLifecycle() {
        override fun afterTest(method: Method) {
            super.afterTest(method)
            stopKoin()
            for ((cls, field) in SINGLETONS) {
                Class.forName("com.ixvoto.nestforms.$cls").getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
        }
    }

    companion object {
        private val SINGLETONS = listOf(
            "infrastructure.database.DataController" to "dataController",
            "infrastructure.database.DBAdapterHelper" to "db",
            "infrastructure.settings.Settings" to "settings",
            "other.modules.LocationTracking" to "instance",
            "presentation.drawing.DrawingSettings" to "instance",
        )
    }
}

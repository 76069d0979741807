/*
 * Runs each test in a Robolectric sandbox set up like a fresh app process on a device. Before a
 * test, the sandbox is told to install the manifest's content providers and
 * AndroidKeyStoreStandIn.install runs, both ahead of the parent's setup, which creates the
 * application. After a test, AppLifecycle resets the state the app keeps in statics, so the next
 * test's application starts from nothing.
 */
package com.ixvoto.nestforms

import android.content.Context
import androidx.core.content.FileProvider
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import com.ixvoto.nestforms.other.modules.glide.BasicKoin
import keystore.AndroidKeyStoreStandIn
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Method

/** Robolectric as the app's host, installing the manifest's content providers before Application.onCreate as a device does. */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        AndroidKeyStoreStandIn.install()
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The flag is set by reflection on the environment's runtime class. It must come before
        // super.beforeTest, which sets up the application state; set later, the providers would
        // not exist when Application.onCreate runs.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = AppLifecycle::class.java

    /** Each test gets a new app process: Koin, the app's singletons, BasicKoin's injections and the file provider's roots start afresh, as after a restart. */
    class AppLifecycle : DefaultTestLifecycle() {
        override fun afterTest(method: Method) {
            super.afterTest(method)
            stopKoin()
            // Nulling each listed static makes the next getInstance build a new object for the new
            // application. A singleton left out of SINGLETONS would keep the previous test's
            // context and data.
            for ((cls, field) in SINGLETONS) {
                Class.forName("com.ixvoto.nestforms.$cls").getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
            val unset = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
            for ((name, type) in listOf("context" to Context::class.java, "tokenDataSource" to TokenDataSource::class.java)) {
                val lazy = ReflectionHelpers.getStaticField<Any>(BasicKoin::class.java, "$name\$delegate")
                // Putting the sentinel back marks the lazy as unread. A new initializer is set
                // because the lazy drops its initializer after first use, so the next read asks
                // the newly started Koin.
                ReflectionHelpers.setField(lazy, "_value", unset)
                ReflectionHelpers.setField(lazy, "initializer", { KoinJavaComponent.get<Any>(type) })
            }
            ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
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

package com.ixvoto.nestforms.dashboard

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import com.ixvoto.nestforms.AppHost
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.fcm.MyFirebaseMessagingService
import com.ixvoto.nestforms.infrastructure.settings.Settings
import formsserver.FormsServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.nio.file.Path

/** What the device and the forms server do around the app in these tests. */
internal object JobHost {
    val app: Context get() = RuntimeEnvironment.getApplication()
    val db get() = DataController.getInstance(app)

    fun dataDir(server: FormsServer): File =
        (FormsServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server) as Path).toFile()

    /** The server's copy of a seed file, edited as the server's owner would. */
    fun editSeed(server: FormsServer, name: String, edit: (String) -> String) =
        File(dataDir(server), name).writeText(edit(File("stubs/data/$name").readText()))

    /** Commands the server hands out with the member's next forms.json. */
    fun queueCommands(server: FormsServer, member: Int, json: String) = File(dataDir(server), "commands/$member.json").writeText(json)

    /** Reports (debug.json, reportBug) the server received, oldest first. */
    fun reports(server: FormsServer): List<JSONObject> = File(dataDir(server), "reports").listFiles { f -> f.name.matches(Regex("\\d+\\.json")) }!!
        .sortedBy { it.name.substringBefore('.').toInt() }.map { JSONObject(it.readText()) }

    /** The fields of each event (save_event.json) the server received. */
    fun events(server: FormsServer) = File(dataDir(server), "events").listFiles()!!.map { JSONObject(it.readText()).getJSONObject("fields") }

    fun handles(server: FormsServer) = reports(server).mapNotNull { it.optJSONObject("report_data")?.optString("handle") }

    /** Delivers a push message as the push service hands it to the app's messaging service. */
    fun push(data: Map<String, String>, title: String? = null, action: String = "com.google.android.c2dm.intent.RECEIVE") {
        val extras = Bundle()
        data.forEach { (k, v) -> extras.putString(k, v) }
        if (title != null) { extras.putString("gcm.n.e", "1"); extras.putString("gcm.n.title", title); extras.putString("gcm.n.body", "Open the app") }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().handleIntent(Intent(action).putExtras(extras))
    }

    /** The device's network as the system reports it to listeners. */
    fun network(unmetered: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
        if (unmetered) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        shadowOf(caps).addTransportType(if (unmetered) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
        val net = cm.activeNetwork!!
        shadowOf(cm).setNetworkCapabilities(net, caps)
        val info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
            if (unmetered) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED)
        shadowOf(cm).setActiveNetworkInfo(info)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(net, caps) }
    }

    /** The stored request of the app's unique work [name], as WorkManager keeps it. */
    fun spec(name: String): androidx.work.impl.model.WorkSpec {
        val wm = androidx.work.impl.WorkManagerImpl.getInstance(app)
        val id = wm.getWorkInfosForUniqueWork(name).get().last { !it.state.isFinished }.id.toString()
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit<androidx.work.impl.model.WorkSpec> { wm.workDatabase.workSpecDao().getWorkSpec(id) }.get()!!
    }

    /** Runs the app's queued unique work [name] once, built by WorkManager's own factory from its stored request. */
    fun runWork(name: String): androidx.work.ListenableWorker.Result {
        val wm = androidx.work.impl.WorkManagerImpl.getInstance(app)
        val s = spec(name)
        val params = androidx.work.WorkerParameters(java.util.UUID.fromString(s.id), s.input, listOf(name), androidx.work.WorkerParameters.RuntimeExtras(), 0, 0,
            wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            androidx.work.impl.utils.WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            androidx.work.impl.utils.WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        return wm.configuration.workerFactory.createWorkerWithDefaultFallback(app, s.workerClassName, params)!!.startWork().get(20, java.util.concurrent.TimeUnit.SECONDS)
    }

    /** The device on Wi-Fi, its network described as the system describes it. */
    fun traceExit() = AppHost.onWifi().also { System.setSecurityManager(object : SecurityManager() {
        init { val prev = Thread.getDefaultUncaughtExceptionHandler(); Thread.setDefaultUncaughtExceptionHandler { t, e -> e.printStackTrace(); prev?.uncaughtException(t, e) } }
        override fun checkPermission(perm: java.security.Permission?) {}
        override fun checkExit(status: Int) { Exception("EXIT CALLED").printStackTrace(); throw SecurityException("exit") }
    }) }

    /** Ends the trap; uncaught exceptions that come later are only printed, as Crashlytics' handler would end the test's process. */
    fun endTrace() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        System.setSecurityManager(null)
    }

    /**
     * After [traceExit]: how many exits the app's background threads have asked for from now on,
     * each counted once the handlers it reaches are done (Crashlytics' handler exits again, still trapped).
     */
    fun exits(): () -> Int {
        val n = java.util.concurrent.atomic.AtomicInteger()
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> try { prev?.uncaughtException(t, e) } finally { if (e is SecurityException && e.message == "exit") n.incrementAndGet() } }
        return n::get
    }

    /** The requests (path and query, as sent) the server gets from now on; those that [refuse] picks are answered with a server error. */
    fun requests(server: FormsServer, refuse: (String) -> Boolean = { false }): List<String> {
        val http = FormsServer::class.java.getDeclaredField("http").apply { isAccessible = true }.get(server) as com.sun.net.httpserver.HttpServer
        val handle = FormsServer::class.java.getDeclaredMethod("handle", com.sun.net.httpserver.HttpExchange::class.java).apply { isAccessible = true }
        val seen = java.util.concurrent.CopyOnWriteArrayList<String>()
        http.removeContext("/")
        http.createContext("/") { ex ->
            seen.add(ex.requestURI.toString())
            if (refuse(ex.requestURI.path)) ex.sendResponseHeaders(500, -1).also { ex.close() } else handle.invoke(server, ex)
        }
        return seen
    }

    /** The shown dialog with this title, latest first. */
    fun alert(title: String): android.app.AlertDialog? = org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>()
        .lastOrNull { it.isShowing && shadowOf(it).title?.toString() == title }

    /** A response saved as the form-fill screen leaves it when finished but not yet sent. */
    fun pendingResponse(formId: Long, name: String): Response {
        val form = db.loadFormByID(formId.toInt())
        val r = Response()
        r.form = form
        r.formID = formId
        r.name = name
        r.nameCache = name
        r.ownerID = Settings.getInstance(app).loggedMemberID
        r.memberID = form?.creatorMemberID ?: 10
        r.status = Response.ResponseStatus.AWAITING_UPLOAD
        r.created = System.currentTimeMillis()
        r.modified = r.created
        db.saveResponse(r, false)
        db.clearCachedResponsesList()
        return r
    }
}

/*
 * A debug screen that shows the network connection, the last known location and the active server
 * API. It lets the user switch the API, toggle the debug-mode and dispatch-hidden settings and run
 * test actions that crash, submit, delete or wipe data or alter the stored token. onCreate fills
 * the views from Settings, ServerController and the last LocationTracking fix. onResume starts
 * location recording and registers this activity as a callback, and onPause undoes both, so
 * locationUpdate refreshes the location panel only while the screen is in the foreground.
 */
package com.ixvoto.nestforms.presentation.ui.debug

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityDebugBinding
import com.ixvoto.nestforms.domain.model.Command
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.model.TypeOfResponse
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import com.ixvoto.nestforms.other.modules.Connectivity
import com.ixvoto.nestforms.other.modules.LocationTracking
import com.ixvoto.nestforms.other.modules.TextFunctions
import com.ixvoto.nestforms.other.modules.TimeFunctions
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.loginas.LoginAsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.Locale

class DebugActivity : BasicAppCompatActivity(), LocationTracking.LocationCallback {

    private val retrofitComm : RetrofitComm by inject()
    private val tokenDataSource : TokenDataSource by inject()
    private val dataController : IDataController by inject()

    private val binding by lazy { ActivityDebugBinding.inflate(layoutInflater) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)

    initActivity(DebugActivity::class.java, R.string.debug_page_title, false)

    // set network connection info
    binding.networkConnection.text = Connectivity.getConnectionInfo(ctx)

    // set custom api spinner
    val values = arrayOf(
        "Custom APIs",
        "https://www.app.example/api/",
        "https://www.app.example/api2/",
        "https://dev1.office.example/app/api/",
        "https://dev2.office.example/app/api/"
    )
    // Entry 0 of values is a heading label, not a URL, so it shows first in the dropdown.
    val adapter =
        ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, values)
    binding.customApiSpinner.adapter = adapter
    binding.customApiSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
          arg0: AdapterView<*>?,
          arg1: View,
          arg2: Int,
          arg3: Long
      ) {
        // Position 0 is the heading label, so choosing it leaves the edit field alone; choosing
        // position 2 copies values[2] into the field for onClickCustomApi to use.
        if (arg2 > 0) {
          binding.customApiEdit.setText(values[arg2])
        }
      }

      override fun onNothingSelected(arg0: AdapterView<*>?) {}
    }
    // set current api
    binding.customApiEdit.setText(ServerController.getActiveApi())

    // update last location data
    val location = LocationTracking.getInstance(ctx).lastLocation
    // A null last location shows "---" and hides the detail block instead of leaving old text.
    updateLastLocationData(location)

    // set debug mode switch
    binding.debugModeSwitch.isChecked = Settings.getInstance(this).isDebugMode

    // set dispatch hidden switch
    binding.dispatchHiddenSwitch.isChecked = Settings.getInstance(this).isDispatchHidden

    // set click actions
    binding.btnLoginAs.setOnClickListener {
      startActivity(LoginAsActivity.getIntent(this))
    }

    // Both switches write to Settings on every toggle, with no confirm step.
    binding.debugModeSwitch.setOnCheckedChangeListener { _, isChecked ->  Settings.getInstance(this).isDebugMode = isChecked }
    binding.dispatchHiddenSwitch.setOnCheckedChangeListener { _, b ->  Settings.getInstance(this).isDispatchHidden = b}

    binding.customApiBtn.setOnClickListener { onClickCustomApi() }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
        return true
      }
    }
    return false
  }

  /**
   * Change api
   */
  fun onClickCustomApi() {
    val ctx = this

    val instance = Settings.getInstance(ctx)
    val reallyCurrentApi = instance.getCurrentApi()
    val wantedNewApi: String = binding.customApiEdit.text.toString()
    // The check compares the field against Settings.getCurrentApi, not against the
    // ServerController.getActiveApi value placed in the field at start.
    if (reallyCurrentApi != wantedNewApi) {
      Toast.makeText(ctx, "New API set", Toast.LENGTH_SHORT).show()

      //check host
      val s = reallyCurrentApi.split("/")
      var split1 = s[if (reallyCurrentApi.startsWith("h")) 2 else 0]
      split1 = split1.split(":").toTypedArray()[0]
      val a = wantedNewApi.split("/")
      // The a.size > 2 guard makes short input like "http" fall back to index 0 instead of
      // indexing past the end.
      var split2 = a[if (wantedNewApi.startsWith("h") && a.size > 2) 2 else 0]
      split2 = split2.split(":").toTypedArray()[0]
      // Only a host change logs the user out; a new path on the same host keeps the login.
      if (split1 != split2) {
        Settings.getInstance(ctx).logout()
      }
      // The first listed URL is stored as null rather than as a custom value. Any other text is
      // stored as entered.
      instance.setCustomApi(if (wantedNewApi == "https://www.app.example/api/") null else wantedNewApi)
      // The application restarts right after the setting is saved.
      Utils.restartApplication(ctx)
    } else {
      Toast.makeText(ctx, "New API is same as Current API", Toast.LENGTH_SHORT).show()
    }
  }

  override fun onResume() {
    // Recording is started here and stopped in onPause, so location callbacks arrive only while
    // this screen is resumed.
    LocationTracking.getInstance(ctx).startRecording(
        10,
        0,
        null,
        LocationTracking.TrackingType.FIRST_VAL
    )
    LocationTracking.getInstance(ctx).addLocationCallback(this)
    // The label is set in onResume so that it reflects a login-as change made in LoginAsActivity
    // when the user comes back.
    binding.btnLoginAs.text = if (Settings.getInstance(ctx).isLoginAsMemberLogged)
      String.format("LOGIN AS\n%s", Settings.getInstance(ctx).loginAsMemberLabel)
    else "LOGIN AS"
    super.onResume()
  }

  override fun onPause() {
    LocationTracking.getInstance(ctx).stopRecording()
    LocationTracking.getInstance(ctx).removeLocationCallback(this)
    super.onPause()
  }

  override fun gpsStatusChanged(event: Int) {
  }

  fun crashApp(view: View?) {
    // deliberately crashes the app with a NullPointerException
    null!!
  }

  fun submitDB(view: View?) {

    // The submit command runs on a new plain thread, off the UI thread. Its outcome is not
    // reported back to this screen.
    Thread {
      val commands: MutableList<Command> = ArrayList()
      val cmd = Command()
      cmd.setHandle(Command.Commands.submit_database)
      commands.add(cmd)
      ServerController.executeCommads(commands, ctx, retrofitComm)
    }.start()
  }

  fun executeDeleteOldData(view: View?) {
    // The toast appears straight after the call returns, whatever the deletion did.
    dataController.deleteResponsesAndForms(0, TypeOfResponse.Finished, null)
    Toast.makeText(ctx, "Finished Data has been deleted", Toast.LENGTH_SHORT).show()
  }

  fun executeDeleteUnfinishedData(view: View?) {
    // Unfinished data is deleted the same way as finished data, with only the TypeOfResponse
    // argument changed.
    dataController.deleteResponsesAndForms(0, TypeOfResponse.Unfinished, null)
    Toast.makeText(ctx, "Unfinished data has been deleted", Toast.LENGTH_SHORT).show()
  }

  fun updateLastLocationData(location: Location?) {
    if (location == null) {
      binding.debugLastLocPosition.text = "---"
      // The location detail panel is looked up with findViewById rather than through the binding.
      findViewById<View>(R.id.debugLocDetail).visibility = View.GONE
    } else {
      binding.debugLastLocPosition.text = String.format(
          "%s %s",
          TextFunctions.getLocationInDegreesFormat(location.latitude),
          TextFunctions.getLocationInDegreesFormat(location.longitude)
      )
      findViewById<View>(R.id.debugLocDetail).visibility = View.VISIBLE
      binding.debugLocTime.text =
          TimeFunctions.getDatetimeString(location.time)
      binding.debugLocProvider.text = location.provider
      binding.debugLocAcc.text =
          java.lang.String.format(Locale.ENGLISH, "%f m", location.accuracy)
      binding.debugLocAlt.text =
          java.lang.String.format(Locale.ENGLISH, "%f m n.m.", location.altitude)
    }
  }

  fun wipeDataTest(view: View?) {
    // Stored files are wiped first and database data second. The toast then names the root folder
    // path.
    StorageFunctions.wipeData(ctx)
    DataController.getInstance(ctx).wipeDBData()
    Toast.makeText(
        ctx,
        String.format("All data has been wiped from %s", StorageFunctions.getAppRootFolderPath(ctx)),
        Toast.LENGTH_SHORT
    ).show()
  }

  override fun locationUpdate(location: Location, type: LocationTracking.TrackingType) {
    // The update is posted to the main looper so view changes run on the UI thread, whichever
    // thread delivers the callback.
    Handler(ctx.mainLooper).post(Runnable { updateLastLocationData(location) })
  }

  @Throws(Exception::class)
  fun throwException(view: View?) {
    throw Exception("Debug test exception")
  }

  fun invalidateLoginTokens(view: View?) {
    // The !! throws if no token is stored. The copy keeps the first three token fields and
    // replaces the fourth with a fixed string and the fifth with 0L. setToken then runs in a
    // coroutine on the main dispatcher.
    val token = tokenDataSource.token.getOrNull()!!
    CoroutineScope(Dispatchers.Main).launch {
      tokenDataSource.setToken(token.copy(token.component1(), token.component2(), token.component3(), "sdfsdfsdf", 0L))
    }
  }
}

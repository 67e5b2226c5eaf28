/*
 * Hosts the Compose UI from CosApp around the shared AppViewModel, drawn edge to edge with dark
 * bars. Start and stop report UI visibility to any room session SessionHost holds, and a system
 * photo picker hands its image, or null on cancel, to PickerResults.
 */
package com.renvobex.meet

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.renvobex.meet.session.PickerResults
import com.renvobex.meet.session.SessionHost
import com.renvobex.meet.ui.AppViewModel
import com.renvobex.meet.ui.CosTheme

class MainActivity : ComponentActivity() {
    private val vm: AppViewModel by viewModels()

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    private val backgroundPicker =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            PickerResults.deliver(applicationContext, uri)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navBar = android.graphics.Color.parseColor("#0b1530")

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(navBar),
            navigationBarStyle = SystemBarStyle.dark(navBar),
        )

        setContent { CosTheme { CosApp(vm) } }
    }

    /** Tells the current room session whether its UI is visible. */
    override fun onStart() {
        super.onStart()
        SessionHost.current.value?.setUiVisible(true)
    }

    override fun onStop() {
        SessionHost.current.value?.setUiVisible(false)
        super.onStop()
    }

    fun pickBackgroundPicture() {
        // The session is told before the picker launches.
        SessionHost.current.value?.expectSystemUi()
        backgroundPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}

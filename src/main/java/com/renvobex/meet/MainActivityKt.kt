@file:JvmName("MainActivityKt")

package com.renvobex.meet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.renvobex.meet.auth.AuthState
import com.renvobex.meet.ui.AppViewModel
import com.renvobex.meet.ui.CreateRoomScreen
import com.renvobex.meet.ui.LoginScreen
import com.renvobex.meet.ui.MyRoomsScreen
import com.renvobex.meet.ui.RoomsScreen
import com.renvobex.meet.ui.UpdateDialog

/**
 * Routing:
 *   auth loading      -> progress indicator
 *   signed out        -> Login
 *   room session open -> Room
 *   account login     -> Login
 *   creator open      -> CreateRoom
 *   my rooms open     -> MyRooms
 *   otherwise         -> Rooms home
 *   update offer      -> dialog (only outside a room, once auth has loaded)
 */
@Composable
internal fun CosApp(vm: AppViewModel) {
    val auth by vm.auth.collectAsState()
    val session = vm.session.collectAsState().value

    // The first true branch wins. An open session outranks accountLogin, creator and myRooms, and
    // signed-out outranks everything except loading.
    when {
        auth is AuthState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        auth is AuthState.SignedOut -> LoginScreen(vm)
        // The room screen joins the build on the room-screen branch, which restores this route:
        // session != null -> RoomScreen(session, vm::finishVisit)
        vm.accountLogin -> LoginScreen(vm)
        vm.creator.open -> CreateRoomScreen(vm)
        vm.myRooms.open -> MyRoomsScreen(vm)
        else -> RoomsScreen(vm)
    }

    vm.updateOffer?.let { offer ->
        if (session == null && auth !is AuthState.Loading) {
            val context = LocalContext.current
            // Keyed on the offer, so updateShown runs once per distinct offer rather than on every
            // recomposition.
            LaunchedEffect(offer) { vm.updateShown() }
            UpdateDialog({ vm.getUpdate(context) }, vm::continueWithCurrent)
        }
    }
}

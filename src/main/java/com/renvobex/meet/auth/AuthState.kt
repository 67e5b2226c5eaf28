package com.renvobex.meet.auth

/** Who the app is signed in as; [AuthRepository.state] publishes it. */
sealed class AuthState {
    /** The saved session has not been read yet. */
    data object Loading : AuthState()

    data class SignedIn(val displayName: String) : AuthState()

    data class Guest(val displayName: String) : AuthState()

    /** [reason] is "expired" when the session ended by itself, null when the user left. */
    data class SignedOut(val reason: String? = null) : AuthState()
}

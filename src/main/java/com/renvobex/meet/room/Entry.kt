package com.renvobex.meet.room

import com.renvobex.meet.auth.AuthState

/**
 * Decides what the entry flow asks for before joining a room. Listeners only
 * need a display name when they have no identity at all; hosts need an account.
 */
object Entry {
    /** Maps the auth state to the kind of identity the entry flow cares about. */
    fun signedAs(state: AuthState): SignedAs = when (state) {
        is AuthState.SignedIn -> SignedAs.Account
        is AuthState.Guest -> SignedAs.Guest
        else -> SignedAs.Nobody
    }

    /**
     * A listener with a guest identity or an account joins directly. Only a listener with no
     * identity at all is asked for a display name.
     */
    fun step(path: EntryPath, who: SignedAs): EntryStep = when (path) {
        EntryPath.Listener ->
            if (who == SignedAs.Nobody) EntryStep.AskDisplayName else EntryStep.JoinNow
        // Hosts always need an account; without one they are sent to log in.
        EntryPath.Host ->
            if (who == SignedAs.Account) EntryStep.JoinNow else EntryStep.AccountLogin
    }
}

/*
 * Checks that credentials and a guest session saved through KeystoreVault read back equal from a
 * new vault. It also checks that the vault's shared preferences hold none of the secrets or names
 * in plain text, and that clearing the signed-in session leaves the guest session in place.
 * Finally, once the key store entry is deleted, the guest session must read as absent.
 */
package com.renvobex.meet

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.renvobex.meet.auth.AuthState
import com.renvobex.meet.auth.Credentials
import com.renvobex.meet.auth.GuestSession
import com.renvobex.meet.auth.KeystoreVault
import java.security.KeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.keystore.AndroidKeyStoreStandIn

/** The app starts, and its vault keeps the tokens sealed under the key store's key. */
@RunWith(RobolectricTestRunner::class)
class KeystoreVaultTest {
    companion object {
        @BeforeClass @JvmStatic
        fun keyStore() = AndroidKeyStoreStandIn.install()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun tokensSurviveANewVaultAndAreNotStoredInPlainText() {
        // The app's graph starts in Loading before any restore.
        assertEquals(AuthState.Loading, app.graph.auth.state.value)
        val creds = Credentials("access-secret", "refresh-secret", 1_000, 2_000, "u1", "Sara", "member", retryKey = "k1")
        val guest = GuestSession("guest-secret", "Guest Name", 3_000)
        KeystoreVault(app).run { save(creds); saveGuest(guest) }

        val again = KeystoreVault(app)
        assertEquals(creds, again.load())
        assertEquals(guest, again.loadGuest())
        val stored = app.getSharedPreferences("cos_vault", Context.MODE_PRIVATE).all.values.joinToString()
        // Every stored preference value is joined into one string, and each plain value is
        // searched for in it.
        for (plain in listOf("secret", "Sara", "Guest Name")) assertFalse(plain, stored.contains(plain))

        // Each session clears on its own.
        again.clear()
        assertNull(KeystoreVault(app).load())
        assertEquals(guest, KeystoreVault(app).loadGuest())

        // Once the key is gone, what it sealed reads as no session.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry("cos_tokens")
        assertNull(KeystoreVault(app).loadGuest())
    }
}

/*
 * Calls onBack only when the default network goes from unusable to usable. start seeds a
 * NetworkReturn with the state of the current active network. It then feeds every capability
 * change and every loss into that NetworkReturn, and only a down-to-up edge fires onBack.
 */
package com.renvobex.meet.session

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * با **بازگشتِ** شبکه [onBack] را صدا می‌زند. شبکه‌ای که از همان آغاز موجود است یا
 * گزارش تکراریِ خوب، بازگشت به‌شمار نمی‌رود.
 */
class NetworkReturnWatch(context: Context, private val onBack: () -> Unit) {
    private val cm = context.getSystemService(ConnectivityManager::class.java)
    private var callback: ConnectivityManager.NetworkCallback? = null

    /**
     * Usable means the network has both the INTERNET and the VALIDATED capability.
     */
    private fun usable(caps: NetworkCapabilities) =
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

    fun start() {
        val cm = cm ?: return
        if (callback != null) return
        // The seed is false when there is no active network. It is null only if the query throws,
        // and then the first usable report does not count as a return.
        val edge = NetworkReturn(runCatching {
            cm.getNetworkCapabilities(cm.activeNetwork)?.let { usable(it) } ?: false
        }.getOrNull())
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                if (edge.report(usable(caps))) onBack()
            }
            // A loss marks the network as down, so the next usable capability change fires onBack.
            override fun onLost(network: Network) { edge.report(false) }
        }
        if (runCatching { cm.registerDefaultNetworkCallback(cb) }.isSuccess) callback = cb
    }

    fun stop() {
        val current = callback ?: return
        callback = null
        runCatching { cm?.unregisterNetworkCallback(current) }
    }
}

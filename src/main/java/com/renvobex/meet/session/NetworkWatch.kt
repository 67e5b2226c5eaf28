/*
 * Forwards to onWeak, on every capability change of the default network, whether that network is
 * weak. The result comes from NetworkQuality, given the validated state, a derived metered flag
 * and the downstream bandwidth. A lost network is reported as not weak. If ConnectivityManager is
 * unavailable, start and stop do nothing.
 */
package com.renvobex.meet.session

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

/**
 * پایش شبکهٔ پیش‌فرض و گزارش «ضعیف/خوب» به [onWeak] در هر تغییر ظرفیت‌های آن.
 */
class NetworkWatch(context: Context, private val onWeak: (Boolean) -> Unit) {
    private val cm = context.getSystemService(ConnectivityManager::class.java)
    private var callback: ConnectivityManager.NetworkCallback? = null

    private fun weak(caps: NetworkCapabilities): Boolean = NetworkQuality.INSTANCE.weak(
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
        // محدود (metered): نه NOT_METERED دارد و نه (از API 30) TEMPORARILY_NOT_METERED.
        !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) &&
            (Build.VERSION.SDK_INT < 30 ||
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED)),
        // ظرفیت پایین‌دستِ گزارش‌شده.
        caps.linkDownstreamBandwidthKbps,
    )

    fun start() {
        val cm = cm ?: return
        // A second start while a callback is registered does nothing.
        if (callback != null) return
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                onWeak(weak(caps))
            }
            // A loss sends false, the same value a good network gives.
            override fun onLost(network: Network) { onWeak(false) }
        }
        val armed = runCatching { cm.registerDefaultNetworkCallback(cb) }.isSuccess
        // Only a callback that registered successfully is kept, so stop never unregisters one that
        // was not registered and a failed start can be retried.
        if (armed) callback = cb
    }

    fun stop() {
        val cb = callback ?: return
        // The field is cleared before unregistering, so start can register again even if
        // unregistering throws.
        callback = null
        runCatching { cm?.unregisterNetworkCallback(cb) }
    }
}

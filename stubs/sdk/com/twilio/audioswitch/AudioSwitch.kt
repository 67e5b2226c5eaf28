// Stand-in for Twilio's audioswitch library (com.github.davidliu:audioswitch), which LiveKit's
// default audio handler (io.livekit.android.audio.AudioSwitchHandler) uses and no served package
// holds. Written from that handler's calls, with only the members it uses: the output devices the
// AudioManager reports, the choice among them (the preferred order, or the one selected), and while
// active the audio mode, audio focus and speaker routing set as configured.
package com.twilio.audioswitch

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * Reads the outputs the AudioManager reports only on start and on each selectDevice call, then
 * picks a device: the selected kind first, then the preferred order, then the first listed. While
 * active, it sets the audio mode, audio focus and speakerphone. Unlike the library, it routes only
 * by turning speakerphone on or off, and it does not refresh the device list when a headset is
 * plugged in or unplugged.
 */
sealed class AudioDevice(val name: String) {
    class BluetoothHeadset(name: String = "Bluetooth") : AudioDevice(name)
    class WiredHeadset(name: String = "Wired Headset") : AudioDevice(name)
    class Earpiece(name: String = "Earpiece") : AudioDevice(name)
    class Speakerphone(name: String = "Speakerphone") : AudioDevice(name)

    override fun toString() = name
}

abstract class AbstractAudioSwitch(
    context: Context,
    private val focusListener: AudioManager.OnAudioFocusChangeListener,
    private val preferredDeviceList: List<Class<out AudioDevice>>,
) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var listener: ((List<AudioDevice>, AudioDevice?) -> Unit)? = null
    private var chosen: AudioDevice? = null
    private var focus: AudioFocusRequest? = null
    private var savedMode = AudioManager.MODE_NORMAL
    private var active = false

    var audioMode = AudioManager.MODE_IN_COMMUNICATION
    var focusMode = AudioManager.AUDIOFOCUS_GAIN
    var audioStreamType = AudioManager.STREAM_VOICE_CALL
    var audioAttributeUsageType = AudioAttributes.USAGE_VOICE_COMMUNICATION
    var audioAttributeContentType = AudioAttributes.CONTENT_TYPE_SPEECH
    var manageAudioFocus = true
    var forceHandleAudioRouting = false

    var availableAudioDevices: List<AudioDevice> = emptyList()
        private set
    var selectedAudioDevice: AudioDevice? = null
        private set

    fun start(listener: (List<AudioDevice>, AudioDevice?) -> Unit) {
        this.listener = listener
        refresh()
    }

    fun stop() {
        deactivate()
        listener = null
    }

    fun activate() {
        if (!active) savedMode = audioManager.mode
        active = true
        audioManager.mode = audioMode
        if (manageAudioFocus && focus == null) {
            val attributes = AudioAttributes.Builder().setUsage(audioAttributeUsageType).setContentType(audioAttributeContentType).build()
            focus = AudioFocusRequest.Builder(focusMode).setAudioAttributes(attributes)
                .setOnAudioFocusChangeListener(focusListener).build().also { audioManager.requestAudioFocus(it) }
        }
        route()
    }

    fun selectDevice(device: AudioDevice?) {
        chosen = device
        refresh()
    }

    private fun deactivate() {
        if (!active) return
        active = false
        focus?.let { audioManager.abandonAudioFocusRequest(it) }
        focus = null
        audioManager.mode = savedMode
    }

    private fun refresh() {
        val outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }.toSet()
        availableAudioDevices = buildList {
            if (AudioDeviceInfo.TYPE_BLUETOOTH_SCO in outputs) add(AudioDevice.BluetoothHeadset())
            if (AudioDeviceInfo.TYPE_WIRED_HEADSET in outputs || AudioDeviceInfo.TYPE_WIRED_HEADPHONES in outputs) add(AudioDevice.WiredHeadset())
            if (AudioDeviceInfo.TYPE_BUILTIN_EARPIECE in outputs) add(AudioDevice.Earpiece())
            add(AudioDevice.Speakerphone())
        }
        selectedAudioDevice = availableAudioDevices.firstOrNull { chosen != null && it.javaClass == chosen!!.javaClass }
            ?: preferredDeviceList.firstNotNullOfOrNull { c -> availableAudioDevices.firstOrNull { c.isInstance(it) } }
            ?: availableAudioDevices.firstOrNull()
        if (active) route()
        listener?.invoke(availableAudioDevices, selectedAudioDevice)
    }

    @Suppress("DEPRECATION")
    private fun route() {
        audioManager.isSpeakerphoneOn = selectedAudioDevice is AudioDevice.Speakerphone
    }
}

/**
 * loggingEnabled is ignored in this stub, whereas the library uses it to turn on its logging.
 */
class AudioSwitch(
    context: Context,
    loggingEnabled: Boolean = false,
    audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener {},
    preferredDeviceList: List<Class<out AudioDevice>> = emptyList(),
) : AbstractAudioSwitch(context, audioFocusChangeListener, preferredDeviceList)

class LegacyAudioSwitch(
    context: Context,
    loggingEnabled: Boolean = false,
    audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener {},
    preferredDeviceList: List<Class<out AudioDevice>> = emptyList(),
) : AbstractAudioSwitch(context, audioFocusChangeListener, preferredDeviceList)

package input

import android.view.KeyEvent

/**
 * Wraps an Android [KeyEvent].
 *
 * @param keyEvent the native key event.
 */
data class KeyEventWrapper(val keyEvent: KeyEvent) {
    /**
     * Replaces the data-class default, so the field is labelled nativeKeyEvent.
     */
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$keyEvent)"
}

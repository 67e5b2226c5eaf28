/*
 * Checked exception carrying a message; class load also creates the shared errorHandler.
 */
package app.types;

public final class CryptoException extends Exception {

    public static final uniffi.livekit_datatrack.a_2 errorHandler = new uniffi.livekit_datatrack.a_2();

    public CryptoException(String message) {
        super(message);
    }
}

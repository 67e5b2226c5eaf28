/*
 * Contract that turns an encrypted payload plus an identity string into bytes.
 */
package app.types;

public interface ByteTransform {
    byte[] decrypt(EncryptedPayload payload, String identity);
}

/*
 * Minimal string key-value contract with one get and one put.
 */
package com.renvobex.meet.effects;

public interface KeyValueStore {
    String getString(String key);

    void putString(String key, String value);
}

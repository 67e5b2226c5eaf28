/*
 * Value class with no state: any two instances compare equal, and the hash and text form are
 * constants.
 */
package audio;

public final class AudioProcessorOptions {
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioProcessorOptions)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Boolean.hashCode(false) is 1237, so every instance hashes to 1237 + 1237 * 961 =
        // 1189994, which matches equals.
        return Boolean.hashCode(false) + (Boolean.hashCode(false) * 961);
    }

    public final String toString() {
        return "AudioProcessorOptions(capturePostProcessor=null, capturePostBypass=false, renderPreProcessor=null, renderPreBypass=false)";
    }
}

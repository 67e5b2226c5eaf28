/*
 * Contract for objects that bind to an AttachTarget and can later stop.
 */
package audio;

import target.AttachTarget;

public interface Attachable {
    void attach(AttachTarget target);

    void stop();
}

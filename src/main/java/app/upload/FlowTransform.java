/*
 * Single-method contract that takes a Request plus a Resumable continuation and returns an Object.
 */
package app.upload;

import coroutines.Resumable;
import payloads.Request;

public interface FlowTransform {
    Object transform(Request s, Resumable c);
}

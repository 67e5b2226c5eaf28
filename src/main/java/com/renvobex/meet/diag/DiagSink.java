/*
 * Contract for reporting an effect failure with its cause, detail and context; the report may fail
 * with IOException.
 */
package com.renvobex.meet.diag;

import java.io.IOException;

public interface DiagSink {
    void effectFailure(String reason, Throwable error, String detail, String context) throws IOException;
}

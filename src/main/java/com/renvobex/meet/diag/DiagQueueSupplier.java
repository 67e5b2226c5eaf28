/*
 * Supplies a serializer for a list of queued diagnostics, building a new one on each invoke call.
 */
package com.renvobex.meet.diag;

import kotlin.jvm.functions.Function0;

public final class DiagQueueSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return kotlinx.serialization.builtins.BuiltinSerializersKt.ListSerializer(QueuedDiag.Companion.serializer());
    }
}

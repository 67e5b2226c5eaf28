package com.renvobex.meet.diag;

import functions.Action;

public final class DiagQueueSupplier implements Action {
    @Override
    public final Object invoke() {
        return DiagStore.Queue.itemsSerializer();
    }
}

package com.renvobex.meet.diag

/**
 * 跨层诊断注册表（进程级单例），持有诊断上报出口 [sink]。
 */
object DiagHub {

    /** 诊断上报出口，未设置时为 null。 */
    @Volatile var sink: DiagSink? = null

    /** 当前特效路径。 */
    @Volatile var effectMode: String? = null

    /**
     * 上报一次特效失败。sink 未设置时无操作；
     * 任何上报侧异常都被吞掉。
     *
     * @param word 诊断类型词
     * 其余参数见 [DiagSink.effectFailure]。
     */
    fun effectFailure(word: String, e: Throwable?, gpuSummary: String? = null) {
        // effectMode is read at call time, and runCatching keeps any sink exception from reaching
        // the caller.
        runCatching { sink?.effectFailure(word, e, effectMode, gpuSummary) }
    }
}

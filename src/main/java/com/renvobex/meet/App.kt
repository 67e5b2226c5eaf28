package com.renvobex.meet

import android.app.Application

class App : Application() {
    lateinit var graph: Graph
        private set

    override fun onCreate() {
        super.onCreate()
        // Diagnostics lives in the graph, so the graph must exist before the crash recorder can be
        // installed.
        graph = Graph(this)
        // Install the crash recorder before anything else runs
        graph.diag.installCrashRecorder()
        // Then collect whatever diagnostics were recorded earlier
        graph.diag.collect()
    }
}

/*
 * Checks what TraceSanitizer lets through. From raw text it keeps only exception names, "at"
 * frames and "Caused by" lines, capped at 400 lines and then at 16 KiB. From a Throwable it keeps
 * class names and frames but never messages. ANR dumps shrink to thread headers and frames, and
 * native crash bytes yield only the signal, the symbol and the library's file name.
 */
package com.renvobex.meet

import com.renvobex.meet.diag.TraceSanitizer
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** What a diagnostic trace may carry off the device. */
class DiagRulesTest {
    @Test
    fun tracesKeepOnlyStructuralLines() {
        val raw = """
            java.lang.IllegalStateException
            at com.renvobex.meet.net.Http.send(Http.kt:12)
            at com.x.Leak.token(eyJhbGciOiJIUzI1NiJ9)
            Caused by: java.io.IOException
            mail sara@mail.example.com
            see https://meet.example/x
            some free text
            ${"at a.B.c(D.kt:1)" + "x".repeat(300)}
        """.trimIndent()
        // The frame with a non-file argument, the overlong frame, the mail line, the link and the
        // free text are all dropped, and the three lines that survive keep their order.
        assertEquals("java.lang.IllegalStateException\nat com.renvobex.meet.net.Http.send(Http.kt:12)\nCaused by: java.io.IOException",
            TraceSanitizer.clean(raw))
        // 400 lines at most, then 16 KiB at most.
        assertEquals(400, TraceSanitizer.clean("a.B\n".repeat(500)).lines().size)
        // Each line is 268 characters, so 400 of them run far past 16 KiB. The range accepts any
        // result up to 300 characters below the cap, a little more than one line.
        val long = TraceSanitizer.clean("at a.b.C.d${"y".repeat(250)}(E.kt:1)\n".repeat(400))
        assertTrue(long.length in 16 * 1024 - 300..16 * 1024)

        val thrown = TraceSanitizer.fromThrowable(IllegalStateException("secret message", IOException("token eyJx")))
        // The trace starts with the exception's class and then this test's own frame, because the
        // throwable is created here.
        assertTrue(thrown.startsWith("java.lang.IllegalStateException\nat com.renvobex.meet.DiagRulesTest."))
        assertTrue(thrown.contains("\nCaused by: java.io.IOException\n"))
        // Neither the outer exception's message nor its cause's message may appear.
        assertFalse(thrown.contains("secret") || thrown.contains("eyJ"))

        val anr = """
            "main" prio=5 tid=1 Blocked
              native: #00 pc 000000000004f1c8  /apex/com.android.runtime/lib64/bionic/libc.so (__epoll_pwait+8)
              at com.renvobex.meet.App.onCreate(App.kt:10)
            "worker" prio=5 tid=2 Runnable
              at com.renvobex.meet.diag.Diagnostics.collect(Diagnostics.kt:5)
        """.trimIndent()
        // Thread headers keep only the name and state, native frames lose the path before the
        // library name, and indentation is dropped.
        assertEquals("""
            thread "main" Blocked
            #00 pc 000000000004f1c8 libc.so (__epoll_pwait+8)
            at com.renvobex.meet.App.onCreate(App.kt:10)
            thread "worker" Runnable
            at com.renvobex.meet.diag.Diagnostics.collect(Diagnostics.kt:5)
        """.trimIndent(), TraceSanitizer.fromAnrText(anr))

        // ISO-8859-1 maps each char to one byte, so the NUL separators pass through unchanged.
        // Only the signal, the symbol and the library's file name come out, without its directory
        // path.
        val tomb = "\u0000SIGSEGV\u0000x\u0000crash_here\u0000/data/app/~~AbC==/lib/arm64/libfoo.so\u0000".toByteArray(Charsets.ISO_8859_1)
        assertEquals("signal SIGSEGV\nsym: crash_here\nlib: libfoo.so", TraceSanitizer.fromNativeBytes(tomb))
    }
}

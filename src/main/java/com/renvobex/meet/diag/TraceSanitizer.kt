package com.renvobex.meet.diag

import java.util.HashSet

/**
 * The trust boundary: ONLY bounded, sanitized, structural trace shapes can ever
 * leave the device. Returns the cleaned trace string (possibly empty).
 *
 * Checks on every candidate line, in order:
 *  1. trim; empty lines are skipped
 *  2. line cap (<=400 kept lines), per-line bound (<=300 chars)
 *  3. forbidden-token pre-scan (tokens / ids / :// / www. / e-mail-like / bearer) -> line dropped
 *  4. allowlist match: the line must match a structural-frame shape, else it is dropped
 * Finally the joined text is trimmed from the end to the total byte cap (<=16 KB).
 */
@Suppress("RegExpRedundantEscape")
object TraceSanitizer {

    private const val MAX_BYTES = 16 * 1024
    private const val MAX_LINE_LEN = 300
    private const val MAX_LINES = 400

    // cma_/cmr_/cmg_ prefixes, eyJ = JWT head, 32+ hex chars, "://", "www.",
    // e-mail-like "@domain.tld" and "bearer". Matched case-insensitively.
    private val forbidden = Regex(
        "cm[arg]_|eyJ|[A-Fa-f0-9]{32,}|://|www\\.|@[\\w-]+\\.\\w{2,}|\\bbearer\\b",
        RegexOption.IGNORE_CASE
    )

    // Java frame: "at pkg.Class.method(File.java)" with an optional ":<1-6 digits>"
    // line suffix inside the parentheses.
    private val javaFrameLine = Regex(
        "^at [A-Za-z_$][A-Za-z0-9_$]*(?:\\.[A-Za-z_$][A-Za-z0-9_$]*)*(?:\\.<init>|\\.<clinit>|\\.[A-Za-z_$][A-Za-z0-9_$]*)?\\((?:[A-Za-z0-9_$.\\- ]{1,80}(?::\\d{1,6})?)\\)$"
    )
    /**
     * At least one dot is required, so a class in the default package is dropped.
     */
    private val causedByLine = Regex("^(?:Caused by: )?[A-Za-z_$][A-Za-z0-9_$]*(?:\\.[A-Za-z_$][A-Za-z0-9_$]*)+$")
    private val abortLine = Regex("^effect: [A-Za-z]{2,40}$")
    // Thread header as emitted by fromAnrText: `thread "name" state`.
    private val threadLine = Regex("^thread \"[A-Za-z0-9_.\\-: #]{1,40}\" [A-Za-z]{1,20}$")
    // Raw ANR thread header: `"name" ... [tid=N] state`; captures the name and the state word.
    private val anrThreadLine = Regex("^\"([^\"]{1,40})\"\\s.*?\\b(?:tid=\\d+\\s+)?([A-Za-z]+)\\s*$")
    private val signalLine = Regex("^signal SIG[A-Z0-9]{2,10}$")
    private val frameLine = Regex("^#\\d{1,3} pc [0-9a-fA-F]{1,16} [A-Za-z0-9_.+\\-]{1,100}(?: \\([A-Za-z0-9_$.:<>~+\\- ,]{1,160}\\))?$")
    // lib: accepts ANY basename (no closed list), but ONLY ever emitted for paths
    // matching isLibrary(), which pins the set to native-library basenames (*.so).
    private val libLine = Regex("^lib: [A-Za-z0-9_.+\\-]{1,100}$")
    // ANR native frame: `native: #NN pc <hex> <mapping> (<symbol>+<off>)` or
    // `native: #NN pc <hex> <mapping>`.
    private val anrNativeLine = Regex("^native: (#\\d{1,3}) pc ([0-9a-fA-F]{1,16})\\s+(\\S+)(?:\\s+\\(([^)]*)\\))?.*$")
    private val symLine = Regex("^sym: [A-Za-z_][A-Za-z0-9_:<>~$+.]{2,150}$")
    private val javaFrameAnrLine = Regex("^at ")
    private val shapes = listOf(
        javaFrameLine, causedByLine, abortLine, threadLine, signalLine, frameLine, libLine, symLine
    )
    private val printableToken = Regex("[A-Za-z0-9_:<>~$+.\\-/!\\[\\]@=]{4,300}")
    private val signalName = Regex("^SIG[A-Z0-9]{2,10}$")
    private val symbolLike = Regex("^[A-Za-z_][A-Za-z0-9_:<>~$+.]{2,150}$")
    // Sanitize ONE candidate line. Returns the line, or null to drop it.
    private fun sanitizeLine(lineRaw: String): String? {
        val line = lineRaw.trim()
        if (line.isEmpty()) return null               // drop line, keep scanning
        if (line.length > MAX_LINE_LEN) return null   // drop line
        if (forbidden.containsMatchIn(line)) return null   // token pre-scan
        return line
    }

    private fun allowLine(line: String): Boolean =
        shapes.any { it.matches(line) }

    fun clean(raw: String): String {
        val out = ArrayList<String>()
        for (rawLine in raw.split('\n')) {
            val line = sanitizeLine(rawLine) ?: continue
            // Only lines that survive sanitizeLine reach this check, and it runs before the shape
            // match. So at most 400 lines are kept, and scanning stops for good once that is
            // reached.
            if (out.size >= MAX_LINES) break
            if (allowLine(line)) out += line else continue // line-skip: junk dropped, not whole-trace
        }
        // total byte trim (defense in depth): drop from the end until within cap
        var text = out.joinToString("\n")
        // Each pass re-encodes the whole joined text as UTF-8, so the cap counts bytes, not chars.
        // Example: 400 ASCII lines of 300 chars take 120,399 bytes, and trimming stops at 54 lines
        // (16,253 bytes).
        while (text.toByteArray(Charsets.UTF_8).size > MAX_BYTES && out.isNotEmpty()) {
            out.removeAt(out.size - 1); text = out.joinToString("\n")
        }
        return text
    }

    fun fromNativeBytes(bytes: ByteArray): String {
        // Runs of printable identifier-like characters pulled out of the raw bytes.
        val tokens = printableToken.findAll(String(bytes, Charsets.ISO_8859_1)).map { it.value }.toList()
        val out = ArrayList<String>()
        var libCount = 0
        var sigLine: String? = null
        for (i in tokens.indices) {
            val tok = tokens[i]
            if (sigLine == null && tok.matches(signalName)) {
                // only the first signal name is kept
                sigLine = "signal $tok"
                out += sigLine
                continue
            }
            if (isLibrary(tok)) {
                // The 80th library ends the whole scan, so a signal name appearing after it is
                // never seen.
                if (libCount >= 80) break
                // symbol candidate = the token right before the library path
                val candidate = tokens.getOrNull(i - 1)
                // The symbol is kept only if it is a clean identifier, is not itself a library
                // path, and has no run of 20 or more hex chars.
                if (candidate != null && candidate.matches(symbolLike) &&
                    !isLibrary(candidate) && !candidate.contains(hexish) &&
                    candidate.length <= 120) out += "sym: $candidate"
                out += "lib: ${baseName(tok)}"
                libCount++
            }
        }
        // Output is built from fixed prefixes but still goes through clean(), so each line must
        // also match its allowlisted shape.
        return clean("${out.joinToString("\n")}")
    }

    // Basename: last path segment, then everything after the last `!` so an APK
    // mapping like "base.apk!libexpo.modules.so" -> "libexpo.modules.so".
    private fun baseName(path: String): String {
        // With no '/', the whole string is returned unchanged.
        val lastSlash = path.substringAfterLast('/', path)
        return lastSlash.substringAfterLast('!', lastSlash)
    }

    // isLibrary: basename of 4..100 chars, ".so" ending AND every char a letter,
    // digit or one of "_.+-".
    private fun isLibrary(path: String): Boolean {
        val bn = baseName(path)
        if (bn.length !in 4..100) return false
        if (!bn.endsWith(".so")) return false
        // isLetterOrDigit also accepts non-ASCII letters, but libLine is ASCII-only, so such
        // basenames are dropped later by clean().
        return bn.all { it.isLetterOrDigit() || it in "_.+-" }
    }

    private val hexish = Regex("[A-Fa-f0-9]{20,}")

    private const val MAX_ANR_THREADS = 6

    /**
     * Sanitize a raw ANR trace (as text) into a structural stack.
     * Keeps ONLY: `thread "name" state` headers for the first [MAX_ANR_THREADS]
     * threads and, inside those threads, `#NN pc HEX mappingbasename (symbol)`
     * native frames and Java `at` frames. The result then passes through clean().
     */
    fun fromAnrText(text: String): String {
        val out = StringBuilder()
        var interestingThread = false
        var keptThreads = 0
        for (candidate in text.lines()) {
            val line = candidate.trim()
            // thread header line: "name" ... state
            if (line.startsWith("\"")) {
                val m = anrThreadLine.matchEntire(line)
                if (m != null) {
                    // Every matched header is counted, even past the cap. Frames of threads after
                    // the sixth are skipped, not appended.
                    keptThreads++
                    interestingThread = keptThreads <= MAX_ANR_THREADS
                    // If the rebuilt header fails threadLine, for example a name with parentheses,
                    // clean() drops it. The thread's frames are still kept.
                    if (interestingThread) out.append("thread \"").append(m.groupValues[1]).append("\" ").append(m.groupValues[2]).append('\n')
                    continue
                }
            }
            // Frames before the first recognized header are ignored.
            if (!interestingThread) continue
            // native frame: `native: #NN pc HEX  /path/to/lib.so (symbol+0xN)` —
            // the mapping is reduced to its basename.
            val nativeMatch = anrNativeLine.matchEntire(line)
            if (nativeMatch != null) {
                val lib = baseName(nativeMatch.groupValues[3])
                val symbol = nativeMatch.groupValues[4].takeUnless { it.isEmpty() }
                // The rebuilt frame must match frameLine. A symbol longer than 160 chars, or with
                // chars outside that class, drops the whole frame.
                out.append(nativeMatch.groupValues[1]).append(" pc ").append(nativeMatch.groupValues[2]).append(' ').append(lib)
                if (symbol != null) out.append(" (").append(symbol).append(')')
                out.append('\n')
                continue
            }
            // java frame: `at com.foo.Bar.method(Bar.java:42)`
            if (javaFrameAnrLine.containsMatchIn(line)) out.append(line).append('\n')
        }
        // The prefix-only "at " check above is made exact here by javaFrameLine.
        return clean("$out")
    }

    /**
     * Java stack text: class name per throwable followed by at most [maxDepth]
     * frames. Cause chain bounded separately at 5.
     */
    fun fromThrowable(t: Throwable): String {
        val out = StringBuilder()
        val seen = HashSet<Throwable>()                  // cause-cycle guard
        var current: Throwable? = t
        var depth = 0
        val maxDepth = 40
        // Stops after five throwables, or at the first repeat. Throwable keeps identity equality,
        // so a cause cycle ends the loop.
        while (current != null && depth < 5 && seen.add(current)) {
            out.append(if (depth == 0) "" else "Caused by: ").append(current.javaClass.name).append('\n')
            // materialize only the first maxDepth frames
            val stackTrace = current.stackTrace
            val elementsTruncated = if (maxDepth < stackTrace.size) {
                ArrayList<StackTraceElement>(maxDepth).also { dst ->
                    var n = 0; for (e in stackTrace) { dst += e; if (++n == maxDepth) break }
                }
            } else stackTrace.toList()
            val elements = elementsTruncated
            for (element in elements) {
                out.append("at ").append(element.className).append('.').append(element.methodName)
                    .append('(').append(
                        when {
                            element.isNativeMethod -> "Native Method"
                            // Yields "File.java:42", which is the optional ":digits" suffix that
                            // javaFrameLine accepts.
                            element.fileName != null && element.lineNumber >= 0 -> "${element.fileName}:${element.lineNumber}"
                            element.fileName != null -> element.fileName
                            else -> "Unknown Source"
                        }
                    ).append(")\n")
            }
            current = current.cause; depth++              // bounded cause chain
        }
        return clean("$out")
    }
}

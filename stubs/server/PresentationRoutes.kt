// Stand-in of the app's backend for this machine: the room's presentation. Managers upload files
// (raw body, name in x-file-name) into the room's library; PROCESS_MS after the upload an asset is
// processed when next looked at: a picture is re-encoded as PNG, a document becomes one page image
// per page (a PDF's page count is read from its page objects), drawn here with the JDK's ImageIO
// (title and page number, not the file's content). Commands under the expected version show an
// asset, turn its page or hide it; annotations are strokes on one page of an asset.
package stub.server

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.time.Instant
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private const val PROCESS_MS = 2_000L
private const val UPLOAD_MAX_BYTES = 200L * 1024 * 1024
private const val PAGES_MAX = 50
private val DOCUMENTS = setOf("pdf", "ppt", "pptx", "odp", "key", "doc", "docx")
private val PICTURES = setOf("png", "jpg", "jpeg", "gif", "bmp", "webp")
private val PDF_PAGE = Regex("/Type\\s*/Page(?![a-zA-Z])")

class Asset(
    val id: String, val kind: String, val title: String, val originalName: String,
    val sizeBytes: Long, val uploadedAt: Instant, var bytes: ByteArray?,
) {
    var processing = "processing"
    var processingError: String? = null
    var pages: List<ByteArray> = emptyList()
    var width = 0
    var height = 0
}

class Annotation(val id: String, val assetId: String, val page: Int, val shape: JsonObject) {
    var hiddenAt: Long? = null
}

class Presentation {
    var version = 0
    var phase = "idle"
    var assetId: String? = null
    var page = 0
    var annotationRev = 0
    val assets = LinkedHashMap<String, Asset>()
    val annotations = ArrayList<Annotation>()
    /** Request ids already applied, so a repeated command or annotation is applied once. */
    val requests = HashSet<String>()

    /** Processes the uploads whose time has come. */
    fun settle(now: Instant) {
        assets.values.filter { it.processing == "processing" && !it.uploadedAt.plusMillis(PROCESS_MS).isAfter(now) }.forEach(::process)
    }
}

/** Base-relative URL of one page image of [a] (a picture has the one page 0). */
fun pageUrl(room: Room, a: Asset, page: Int) = "/api/rooms/${room.publicId}/presentation/assets/${a.id}/pages/$page"

fun presentationRoutes(r: Router, s: State) {
    r.on("GET", "/api/rooms/{publicId}/presentation") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        s.participant(room, caller)
        json(snapshot(s, room, s.isManager(room, caller)))
    }

    // {requestId, expectedVersion, command:{type:"open",assetId,page?} | {type:"page",page} | {type:"stop"}}, as ui/RoomSheet.kt sends them
    r.on("POST", "/api/rooms/{publicId}/presentation/commands") { c ->
        val (room, _) = s.managed(c)
        val b = c.body()
        val pres = room.presentation
        pres.settle(s.now())
        val requestId = b.str("requestId")
        if (requestId != null && requestId in pres.requests) return@on json(snapshot(s, room, true))
        if (b.int("expectedVersion") != pres.version) {
            throw Fail(409, "version_conflict", buildJsonObject { put("version", pres.version) })
        }
        val cmd = b["command"] as? JsonObject ?: throw Fail(422, "invalid_command")
        when (cmd.str("type")) {
            "open" -> {
                val a = pres.assets[cmd.str("assetId")] ?: throw Fail(404, "asset_not_found")
                if (a.processing != "ready") throw Fail(409, "asset_not_ready")
                val page = cmd.int("page") ?: 0
                if (page !in a.pages.indices) throw Fail(422, "invalid_page")
                pres.phase = "showing"; pres.assetId = a.id; pres.page = page
            }
            "page" -> {
                val a = pres.assets[pres.assetId]?.takeIf { pres.phase != "idle" } ?: throw Fail(409, "not_showing")
                val page = cmd.int("page")
                if (page == null || page !in a.pages.indices) throw Fail(422, "invalid_page")
                pres.page = page
            }
            "stop" -> { pres.phase = "idle"; pres.assetId = null; pres.page = 0 }
            else -> throw Fail(422, "invalid_command")
        }
        requestId?.let { pres.requests += it }
        pres.version++
        s.push(room, "presentation-changed")
        json(snapshot(s, room, true))
    }

    r.on("GET", "/api/rooms/{publicId}/presentation/assets") { c ->
        val (room, _) = s.managed(c)
        room.presentation.settle(s.now())
        json(buildJsonObject { put("items", buildJsonArray { room.presentation.assets.values.forEach { add(item(it)) } }) })
    }

    r.on("POST", "/api/rooms/{publicId}/presentation/assets") { c ->
        val (room, _) = s.managed(c)
        val name = c.header("x-file-name")?.let { URLDecoder.decode(it, "UTF-8").trim() }
        if (name.isNullOrEmpty()) throw Fail(400, "file_name_required")
        val bytes = c.bytes
        if (bytes.isEmpty()) throw Fail(422, "empty_file")
        if (bytes.size > UPLOAD_MAX_BYTES) throw Fail(413, "too_large")
        val ext = name.substringAfterLast('.', "").lowercase()
        val kind = when (ext) { in DOCUMENTS -> "document"; in PICTURES -> "image"; else -> "file" }
        val a = Asset(s.nextId("as"), kind, name.substringBeforeLast('.'), name, bytes.size.toLong(), s.now(), bytes)
        room.presentation.assets[a.id] = a
        s.push(room, "presentation-changed")
        json(buildJsonObject { put("asset", buildJsonObject { put("id", a.id) }); put("item", item(a)); put("assetId", a.id) }, 201)
    }

    r.on("GET", "/api/rooms/{publicId}/presentation/assets/{aid}/pages/{n}") { c ->
        val room = s.room(c.param("publicId"))
        s.participant(room, s.caller(c))
        room.presentation.settle(s.now())
        val a = room.presentation.assets[c.param("aid")]?.takeIf { it.processing == "ready" } ?: throw Fail(404, "not_found")
        val page = a.pages.getOrNull(c.param("n").toIntOrNull() ?: -1) ?: throw Fail(404, "not_found")
        Reply(200, "image/png", page)
    }

    r.on("GET", "/api/rooms/{publicId}/presentation/annotations") { c ->
        val room = s.room(c.param("publicId"))
        s.participant(room, s.caller(c))
        val page = c.query["page"]?.toIntOrNull()
        json(buildJsonObject {
            put("annotations", buildJsonArray {
                for (a in room.presentation.annotations) {
                    if (a.assetId != c.query["assetId"] || a.page != page) continue
                    add(buildJsonObject {
                        put("id", a.id); put("page", a.page); put("shape", a.shape); a.hiddenAt?.let { put("hiddenAt", it) }
                    })
                }
            })
        })
    }

    // People on stage mark a page: op {kind:"add",shape} or {kind:"hide",id}.
    r.on("POST", "/api/rooms/{publicId}/presentation/annotations") { c ->
        val caller = s.caller(c)
        val room = s.room(c.param("publicId"))
        val me = s.participant(room, caller)
        if (me.role == "listener" && !s.isManager(room, caller)) throw Fail(403, "forbidden")
        val b = c.body()
        val pres = room.presentation
        val requestId = b.str("requestId")
        if (requestId != null && requestId in pres.requests) return@on ok()
        val asset = pres.assets[b.str("assetId")] ?: throw Fail(404, "asset_not_found")
        val page = b.int("page")
        if (page == null || page !in asset.pages.indices) throw Fail(422, "invalid_page")
        val op = b["op"] as? JsonObject ?: throw Fail(422, "invalid_op")
        when (op.str("kind")) {
            "add" -> {
                val shape = op["shape"] as? JsonObject
                val points = shape?.get("points") as? JsonArray
                if (shape?.str("tool") == null || shape.str("color") == null || (shape["width"] as? JsonPrimitive)?.isString != false ||
                    points.isNullOrEmpty() || points.any { (it as? JsonArray)?.size != 2 }) throw Fail(422, "invalid_shape")
                pres.annotations += Annotation(s.nextId("an"), asset.id, page, shape)
            }
            "hide" -> {
                val a = pres.annotations.firstOrNull { it.id == op.str("id") && it.assetId == asset.id } ?: throw Fail(404, "not_found")
                if (a.hiddenAt == null) a.hiddenAt = s.now().toEpochMilli()
            }
            else -> throw Fail(422, "invalid_op")
        }
        requestId?.let { pres.requests += it }
        pres.annotationRev++
        s.push(room, "presentation-changed")
        ok()
    }
}

private fun item(a: Asset): JsonObject = buildJsonObject {
    put("assetId", a.id); put("kind", a.kind); put("title", a.title); put("originalName", a.originalName)
    put("processing", a.processing); a.processingError?.let { put("processingError", it) }; put("sizeBytes", a.sizeBytes)
}

private fun snapshot(s: State, room: Room, manager: Boolean): JsonObject {
    val pres = room.presentation
    pres.settle(s.now())
    val a = pres.assets[pres.assetId]?.takeIf { pres.phase != "idle" }
    return buildJsonObject {
        put("current", buildJsonObject {
            put("version", pres.version); put("phase", pres.phase)
            if (a != null) put("asset", buildJsonObject {
                put("id", a.id); put("kind", a.kind); put("title", a.title)
                put("width", a.width); put("height", a.height); put("pageCount", a.pages.size)
            })
            put("view", buildJsonObject { put("page", pres.page) })
            put("annotationRev", pres.annotationRev)
        })
        if (a != null) put("urls", buildJsonObject {
            put("display", pageUrl(room, a, pres.page))
            put("pages", buildJsonArray { a.pages.indices.forEach { add(JsonPrimitive(pageUrl(room, a, it))) } })
        })
        put("presenter", buildJsonObject { put("canManage", manager) })
    }
}

/** A picture becomes one PNG page; a document one drawn page per page; anything else fails. */
private fun process(a: Asset) {
    val bytes = a.bytes ?: return
    try {
        when (a.kind) {
            "image" -> {
                val img = ImageIO.read(ByteArrayInputStream(bytes))
                if (img == null) {
                    a.processing = "failed"; a.processingError = "unsupported_media"
                } else {
                    a.width = img.width; a.height = img.height; a.pages = listOf(png(img)); a.processing = "ready"
                }
            }
            "document" -> {
                val count = if (a.originalName.endsWith(".pdf", true)) PDF_PAGE.findAll(String(bytes, Charsets.ISO_8859_1)).count() else 1
                val n = count.coerceIn(1, PAGES_MAX)
                a.width = 960; a.height = 540
                a.pages = (1..n).map { png(page(a.title, it, n)) }
                a.processing = "ready"
            }
            else -> { a.processing = "failed"; a.processingError = "unsupported_media" }
        }
    } catch (e: Exception) {
        a.processing = "failed"; a.processingError = "processing_failed"
    }
    a.bytes = null
}

/** One drawn page: a band, the title and "k / n". */
private fun page(title: String, k: Int, n: Int): BufferedImage {
    val img = BufferedImage(960, 540, BufferedImage.TYPE_INT_RGB)
    val g = img.createGraphics()
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.color = Color.WHITE; g.fillRect(0, 0, 960, 540)
    g.color = Color(0x1e, 0x3a, 0x8a); g.fillRect(0, 0, 960, 90)
    g.color = Color(0xcb, 0xd5, 0xe1); g.stroke = BasicStroke(3f); g.drawRect(40, 130, 880, 340)
    g.color = Color.WHITE; g.font = Font(Font.SANS_SERIF, Font.BOLD, 36); g.drawString(title.take(40), 40, 60)
    g.color = Color(0x33, 0x41, 0x55); g.font = Font(Font.SANS_SERIF, Font.PLAIN, 72); g.drawString("$k / $n", 400, 330)
    g.dispose()
    return img
}

private fun png(img: BufferedImage): ByteArray =
    ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()

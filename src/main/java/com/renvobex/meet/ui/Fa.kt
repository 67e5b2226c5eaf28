/*
 * Supplies the Persian text the UI shows: fixed labels, templates that splice counts, names and
 * times into sentences, and mappings from server keys, effect failures and error types to readable
 * messages. Every number goes through one shared fa-IR formatter, either directly via n or through
 * the private toPersianDigits extensions, so counts, durations and sizes share one digit set with
 * no grouping separators. Unknown keys are handled differently by each mapping: some return a
 * default label, some echo the key unchanged, and providerFallback returns null. errorText tests
 * status, error code and a details reason in a fixed order, and the first match wins.
 */
package com.renvobex.meet.ui

import com.renvobex.meet.effects.EffectFailure
import com.renvobex.meet.effects.Unavailable
import com.renvobex.meet.net.ApiException
import com.renvobex.meet.room.EntryQueue
import com.renvobex.meet.session.UploadError
import java.text.NumberFormat
import java.util.Locale

/**
 * Persian UI strings. Numbers are formatted with the Persian (fa-IR) digit set so
 * "۴۲ نفر" renders proper Persian numerals.
 */
object Fa {

    // fa-IR digit formatting without grouping, plus the directional-isolation marks
    // (LRI / PDI) that keep a Latin run intact inside right-to-left text.
    private val digits: NumberFormat =
        NumberFormat.getIntegerInstance(Locale.forLanguageTag("fa-IR")).apply { isGroupingUsed = false }
    /**
     * Only versionLine uses these marks, wrapping the version name and code so their Latin
     * characters and parentheses keep left-to-right order inside the Persian sentence.
     */
    private val LRI = '\u2066'
    private val PDI = '\u2069'

    /**
     * Both overloads share the single digits formatter, so every count in this object uses the
     * same digit set and never gets grouping separators.
     */
    fun n(i: Int): String = digits.format(i)
    fun n(l: Long): String = digits.format(l)

    /**
     * Private shorthands that delegate to n, which lets the templates below write
     * count.toPersianDigits() inside string templates.
     */
    private fun Int.toPersianDigits(): String = n(this)
    private fun Long.toPersianDigits(): String = n(this)

    // Elapsed time as h:mm:ss (hours only when non-zero), Persian digits, zero-padded with '۰'.
    fun liveTime(seconds: Long): String {
        // Negative input is clamped, so -5 shows as ۰۰:۰۰ rather than a negative time.
        val s = seconds.coerceAtLeast(0L)
        val h = s / 3600L
        val m = (s % 3600L) / 60L
        val sec = s % 60L
        // Padding uses the Persian zero so the padded digit matches the formatted ones; for
        // example, 3725 seconds gives h=1, m=2, sec=5 and renders as ۱:۰۲:۰۵.
        val mm = m.toPersianDigits().padStart(2, '۰')
        val ss = sec.toPersianDigits().padStart(2, '۰')
        return if (h > 0L) "${h.toPersianDigits()}:$mm:$ss" else "$mm:$ss"
    }

    /**
     * The version code is spliced with a plain template, so it appears in Latin digits rather than
     * through the Persian formatter, unlike the counts elsewhere.
     */
    fun versionLine(versionName: String, code: Int): String =
        "نسخه\u0654 ۱ (پیش‌نمایش) · $LRI$versionName ($code)$PDI"

    // Size in binary units (1024); megabytes and gigabytes keep at most one fraction digit.
    fun size(bytes: Long): String {
        // Negative sizes are treated as zero bytes.
        val b = bytes.coerceAtLeast(0L)
        return when {
            // Kilobytes round up, so 1 byte shows as 1 KB and 1500 bytes gives (1500+1023)/1024 =
            // 2 KB; 1_048_575 bytes still falls here and shows as 1024 KB.
            b < 1_048_576L -> "${((b + 1023L) / 1024L).toPersianDigits()} کیلوبایت"
            // decimal is a property of the object and is initialised with it, so size can use it
            // even though it is declared further down. For example, 1_572_864 bytes is 1.5 MB.
            b < 1_073_741_824L -> "${decimal.format(b / 1_048_576.0)} مگابایت"
            else -> "${decimal.format(b / 1_073_741_824.0)} گیگابایت"
        }
    }

    /**
     * Reuses size, so speeds follow the same units and rounding, for example 2048 bytes per second
     * renders as 2 KB per second.
     */
    fun speed(bytesPerSecond: Long): String = "${size(bytesPerSecond)} بر ثانیه"

    /**
     * Under a minute the exact seconds are shown; from 60 up the minutes are rounded up, so 60
     * gives 1 minute and 61 gives (61+59)/60 = 2 minutes. Negative values are not clamped and take
     * the seconds branch.
     */
    fun remaining(seconds: Int): String =
        if (seconds < 60) "حدود ${seconds.toPersianDigits()} ثانیه مانده"
        else "حدود ${((seconds + 59) / 60).toPersianDigits()} دقیقه مانده"

    /**
     * Keeps at most one fraction digit and drops a trailing zero, so 2.0 prints without a decimal
     * part.
     */
    private val decimal: NumberFormat =
        NumberFormat.getNumberInstance(Locale.forLanguageTag("fa-IR")).apply {
            isGroupingUsed = false
            maximumFractionDigits = 1
            minimumFractionDigits = 0
        }

    fun peopleCount(n: Int): String = "${n.toPersianDigits()} نفر"
    fun presentCount(n: Int): String = "${n.toPersianDigits()} نفر حاضر"
    fun listeners(n: Int): String = "${n.toPersianDigits()} شنونده"
    fun moreListeners(n: Int): String = "و ${n.toPersianDigits()} شنونده‌ی دیگر"
    /**
     * Shown as a plus sign followed by the count; n is not checked, so zero or negative values
     * print as given.
     */
    fun overflow(n: Int): String = "+${n.toPersianDigits()}"
    fun questionsCount(n: Int): String = "${n.toPersianDigits()} پرسش"
    fun reactCount(n: Int): String = "×${n.toPersianDigits()}"
    /**
     * No clamping is applied, so values over 100 or below zero are printed as given.
     */
    fun percent(n: Int): String = "${n.toPersianDigits()}٪"
    /** An upload in flight, on the room screen's strip and the sheet's upload line. */
    const val uploadSending = "در حال ارسال فایل"
    /**
     * A count of zero or less leaves the label bare, with no empty parentheses.
     */
    fun tabWithCount(label: String, n: Int): String = if (n > 0) "$label (${n.toPersianDigits()})" else label

    /**
     * Math.round on a Double returns a Long, so this goes through the Long overload; 12.5 kbps
     * rounds to 13.
     */
    fun liveKbps(kbps: Double): String = "${Math.round(kbps).toPersianDigits()} کیلوبیت بر ثانیه"
    fun liveReconnects(n: Int): String = "اتصال مجدد: ${n.toPersianDigits()} بار"
    fun minutes(n: Int): String = "${n.toPersianDigits()} دقیقه"

    fun turnLeft(text: String): String = "زمان نوبت شما: $text"
    fun minutesAgo(n: Int): String = "${n.toPersianDigits()} دقیقه پیش"

    fun capacity(current: Int, max: Int): String =
        "مقصدهای فعال: ${current.toPersianDigits()} از ${max.toPersianDigits()}"

    // Mic mode key → Persian label
    fun micModeLabel(key: String): String = when (key) {
        "gentle" -> "کاهش نویز ملایم"
        "strong" -> "حذف نویز قوی"
        else -> "طبیعی"
    }
    fun hoursAgo(n: Int): String = "${n.toPersianDigits()} ساعت پیش"

    // Broadcast state key → Persian label
    fun bcLabel(state: String): String = when (state) {
        "stopped" -> "پخش متوقف شد"
        "active" -> "در حال پخش"
        "failed" -> "خطا"
        "partial" -> "پخش ناقص"
        "reconnecting" -> "اتصال مجدد"
        "ready" -> "آماده"
        "starting" -> "در حال اتصال"
        "stopping" -> "در حال پایان پخش"
        else -> "غیرفعال"
    }

    // Output destination card state key → Persian label; unknown keys are shown as-is
    fun cardState(state: String): String = when (state) {
        "stopped" -> "ارسال متوقف شد"
        "failed" -> "خطا"
        "unavailable" -> "نیازمند تأیید پلتفرم"
        "retrying" -> "اتصال مجدد"
        "live" -> "در حال ارسال"
        "gated" -> "نیازمند تأیید نشانی رسمی"
        "ready" -> "آماده"
        "disabled" -> "برای این جلسه خاموش"
        "starting" -> "در حال اتصال"
        "stopping" -> "در حال توقف"
        "not_configured" -> "نیازمند اطلاعات سرور و کلید معتبر"
        "needs_settings" -> "نیازمند تنظیمات"
        else -> state
    }

    /**
     * Unknown codes get a generic failure sentence. errorText also calls this for the relay_busy
     * and relay_full reasons, so changing those two texts changes both places.
     */
    fun outputError(code: String): String = when (code) {
        "lease_expired" -> "ارتباط سایت با سرویس پخش قطع شد و ارسال برای ایمنی متوقف شد"
        "encoder_failed" -> "رمزگذار تصویر شروع نشد"
        "connection_failed" -> "اتصال به مقصد برقرار نشد"
        "encoder_stopped" -> "رمزگذار تصویر متوقف شد"
        "destination_rejected" -> "مقصد اتصال را گرفت اما پخش را نپذیرفت؛ نشانی و کلید را بررسی کنید"
        "relay_unavailable" -> "سرویس پخش در دسترس نیست"
        "connection_refused" -> "مقصد اتصال را نپذیرفت"
        "destination_stalled" -> "مقصد دریافت را متوقف کرد"
        "relay_busy" -> "سرور پخش زیر فشار است؛ برای حفظ پخش‌های جاری این مقصد شروع نشد"
        "relay_full" -> "ظرفیت سرویس پخش پر است؛ هیچ داده‌ای به این مقصد ارسال نشد"
        "source_lost" -> "صدای جلسه به سرویس پخش نرسید"
        "non_public_address" -> "نشانی مقصد به شبکه‌ی غیرمجاز اشاره می‌کند"
        "connect_timeout" -> "مقصد در ۲۰ ثانیه پاسخ نداد؛ جای آن آزاد شد"
        "dns_failed" -> "نام سرور مقصد پیدا نشد"
        "tls_failed" -> "گواهی امنیتی مقصد معتبر نبود"
        "dropped_after_publish" -> "مقصد پخش را پذیرفت ولی چند ثانیه بعد قطع کرد؛ معمولاً کلید این پخش مصرف شده یا امضای نشانی ناقص است"
        "destination_slow" -> "مقصد کند بود و ارسال برای حفظ هم‌زمانی قطع شد"
        "room_ended" -> "جلسه پایان یافت"
        else -> "ارسال به مقصد ناموفق بود"
    }

    const val outputNoImage = "تصویر آماده\u200cای برای نمایش در خروجی نیست؛ ابتدا در کنسول سایت یک تصویر بارگذاری کنید."

    fun outQualityName(key: String): String = when (key) {
        "standard" -> "استاندارد"
        "high" -> "کیفیت بالا"
        "economy" -> "کم‌مصرف"
        else -> "خودکار"
    }

    /**
     * Returns null for any other provider, so the caller has to choose its own fallback name.
     */
    fun providerFallback(provider: String): String? = when (provider) {
        "facebook" -> "فیس‌بوک"
        "instagram" -> "اینستاگرام"
        "x" -> "ایکس (X)"
        else -> null
    }

    /**
     * A null or unrecognised platform gives the sentence without the device hint.
     */
    fun deviceConflictTitle(platform: String?): String = when (platform) {
        "web" -> "این حساب همین حالا روی دستگاه دیگری در این جلسه است (مرورگر)"
        "android" -> "این حساب همین حالا روی دستگاه دیگری در این جلسه است (اندروید)"
        else -> "این حساب همین حالا روی دستگاه دیگری در این جلسه است"
    }

    /**
     * Anything that is not an ApiException gets the generic retry message before any field is
     * read.
     */
    fun errorText(e: Throwable): String {
        val err = e as? ApiException ?: return "خطایی رخ داد؛ دوباره تلاش کنید."
        return when {
            // Status 0 is checked first, so a request with no HTTP status gets the connection
            // message whatever its code says.
            err.status == 0 -> "اتصال به سرور برقرار نشد. اینترنت را بررسی کنید."
            // 429 is matched on status alone, ahead of every code, and passes the server's
            // retry-after seconds (possibly null) to errRate.
            err.status == 429 -> errRate(err.retryAfterSeconds)
            err.code == "guests_disabled" -> "ورود مهمان برای این جلسه مجاز نیست؛ با حساب وارد شوید."
            err.code == "room_ended" -> "این جلسه پایان یافته است."
            err.code == "room_not_live" -> "این جلسه هنوز شروع نشده است."
            err.code == "room_locked" -> "ورود به این جلسه بسته شده است."
            // Only a room_full error whose EntryQueue entry reports kind "audio" gets the
            // audio-listener capacity message; otherwise the next line gives the general full-room
            // text.
            err.code == "room_full" && EntryQueue.waitingFrom(err)?.kind == "audio" ->
                "ظرفیت شنوندگان پخش تکمیل است."
            err.code == "room_full" -> "ظرفیت جلسه پر است."
            err.code == "participant_removed" -> "شما از این جلسه حذف شده‌اید."
            err.code == "destination_ambiguous" -> "این پلتفرم چند مقصد دارد؛ لطفاً اپ را به‌روز کنید یا از کنسول انتخاب کنید."
            err.code == "destination_key_expired" -> "کلید این مقصد استفاده شده است؛ فقط صاحب مقصد می‌تواند کلید تازه ثبت کند."
            err.code == "not_linked" -> "این مقصد دیگر به این اتاق متصل نیست."
            // Reasons are matched by substring, so any reason text containing outputs_full
            // qualifies. These checks come before the generic status checks, so a 409 whose reason
            // contains relay_full shows the relay message, not the state-changed one.
            err.details?.get("reason")?.toString()?.contains("outputs_full") == true ->
                "سقف مقصدهای هم‌زمان این جلسه پر است؛ برای شروع مقصد دیگر، یکی را متوقف کنید."
            err.details?.get("reason")?.toString()?.contains("relay_busy") == true ->
                outputError("relay_busy")
            err.details?.get("reason")?.toString()?.contains("relay_full") == true ->
                outputError("relay_full")
            err.code == "question_muted" -> "ارسال پرسش برای شما موقتاً بسته است."
            err.code == "speaker_request_blocked" -> "مدیر جلسه درخواست صحبت شما را در این جلسه محدود کرده است."
            err.code == "speaking_restricted" -> "صحبت‌کردن این شرکت‌کننده محدود شده است؛ ابتدا محدودیت را بردارید."
            // A 404 gets this message only when its code is http_404; other 404s fall through and
            // end with the generic message.
            err.status == 404 && err.code == "http_404" -> "این امکان هنوز روی سرور این جلسه فعال نشده است."
            err.code == "access_code_invalid" -> "رمز درست نیست."
            // A 401 with any other code skips this line and usually ends at the generic message.
            err.status == 401 && err.code == "unauthenticated" -> "نام کاربری یا گذرواژه درست نیست."
            err.status == 403 -> "اجازه‌ی این کار را ندارید."
            err.status == 409 -> "وضعیت تغییر کرده است؛ دوباره تلاش کنید."
            // Too-large is recognised either by status 413 or by a reason containing too_large,
            // whatever the status.
            err.status == 413 || err.details?.get("reason")?.toString()?.contains("too_large") == true ->
                "فایل بزرگ‌تر از حد مجاز است."
            err.details?.get("reason")?.toString()?.contains("unsupported_type") == true ->
                "نوع این فایل پشتیبانی نمی‌شود."
            // Server errors are tested last, so a 500 carrying a known code such as room_ended
            // shows that code's message instead.
            err.status >= 500 -> "سرور اکنون پاسخ نمی‌دهد؛ کمی بعد دوباره تلاش کنید."
            else -> "خطایی رخ داد؛ دوباره تلاش کنید."
        }
    }

    /**
     * The when has no else branch, so every UploadError value must be listed here; a new value
     * will not compile until it is handled.
     */
    fun upError(error: UploadError, message: String?): String = when (error) {
        UploadError.Empty -> "فایل خالی است."
        UploadError.TooLarge -> "فایل بزرگ‌تر از حد مجاز است."
        UploadError.UnsupportedType ->
            "نوع این فایل پشتیبانی نمی‌شود. قالب‌های پشتیبانی‌شده: MP4 (H.264/AAC)، WebM، MP3، M4A، OGG، PDF، Word و تصویر."
        UploadError.UnsupportedMedia ->
            "این رسانه به همین شکل قابل پخش نیست. قالب‌های پشتیبانی‌شده: MP4 (H.264/AAC)، WebM، MP3، M4A، OGG، PDF، Word و تصویر."
        UploadError.ProcessingFailed -> "پردازش فایل ناموفق بود."
        UploadError.Network -> "اتصال قطع شد؛ ارسال کامل نشد."
        // Rejected and Server show the message passed in, and fall back to a generic sentence only
        // when it is null.
        UploadError.Rejected, UploadError.Server -> message ?: "ارسال ناموفق بود."
    }

    fun scheduledMeta(date: String, time: String): String = "$date، ساعت $time"
    fun scheduledNotice(date: String, time: String): String =
        "این جلسه در تاریخ $date ساعت $time برگزار می‌شود."

    fun noteSent(name: String): String = "پیام برای $name فرستاده شد."
    fun noteReceipt(name: String): String = "$name پیام شما را خواند."
    fun noteMore(n: Int): String = "و ${n.toPersianDigits()} پیام دیگر"
    /**
     * Renders as current / max, for example ۳ / ۱۰.
     */
    fun noteCount(current: Int, max: Int): String = "${current.toPersianDigits()} / ${max.toPersianDigits()}"
    fun noteActionFor(name: String): String = "پیام خصوصی به $name"
    fun noteInboxTitle(name: String): String = "پیام خصوصی از $name"
    fun noteComposeTitle(name: String): String = "پیام خصوصی به $name"

    fun muteFor(name: String): String = "بی‌صدا کردن $name"
    fun unbanFor(name: String): String = "لغو منع ورود $name"
    fun personMenu(name: String): String = "اقدامات برای $name"
    fun organizer(name: String): String = "برگزارکننده: $name"
    fun removeTitle(name: String): String = "خروج «$name» از جلسه؟"
    fun speakRestrictTitle(name: String): String = "محدودیت صحبت برای «$name»؟"

    fun unmuteAccepted(name: String): String = "$name میکروفون خود را روشن کرد."
    fun unmuteDeclined(name: String): String = "$name درخواست روشن‌کردن میکروفون را نپذیرفت."
    fun unmuteFailed(name: String): String = "میکروفون $name روشن نشد (مشکل در دستگاه یا مجوز او)."
    fun unmuteFrom(by: String): String = "از طرف: $by"

    fun qAnsweredBy(name: String): String = "پاسخ‌دهنده: $name"
    fun qAuthorMuted(left: String): String = "پرسش بسته، $left"
    /**
     * Reuses minutes, so the duration is formatted the same way as other minute counts.
     */
    fun qMuteFor(mins: Int): String = "محرومیت از پرسش، ${minutes(mins)}"
    fun qMutedSelf(left: String): String =
        "مدیر جلسه ارسال پرسش را برای شما موقتاً بسته است؛ $left دیگر باز می‌شود."
    fun qTo(name: String): String = "خطاب به $name"
    fun questionMenu(name: String): String = "اقدامات برای پرسش $name"

    fun reactName(id: String): String = when (id) {
        "thumbs" -> "پسندیدن"
        "sad" -> "ناراحتی"
        "wow" -> "تعجب"
        "clap" -> "تشویق"
        "pray" -> "سپاس"
        "check" -> "موافقم"
        "heart" -> "قلب"
        "think" -> "تأمل"
        "tulip" -> "گل"
        else -> id
    }

    fun createQuotaReached(max: Int): String =
        "به سقف ${max.toPersianDigits()} جلسه‌ی فعال رسیده‌اید؛ یکی را پایان دهید."
    /**
     * Integer division splits the cap; 90 seconds gives 1 minute and 30 seconds, 120 gives just 2
     * minutes, and 45 gives 0 minutes and 45 seconds.
     */
    fun vqCap(secs: Int): String = "حداکثر ${(secs / 60).toPersianDigits()} دقیقه" +
        (if (secs % 60 == 0) "" else " و ${(secs % 60).toPersianDigits()} ثانیه")
    fun vqRecorded(t: String): String = "ضبط شد ($t). پیش از ارسال گوش کنید."
    fun vqLeft(t: String): String = "زمان باقی‌مانده $t"
    fun vqSoon(secs: Int): String = "${secs.toPersianDigits()} ثانیه تا پایان ضبط"
    fun vqWait(n: Int): String = "کمی صبر کنید؛ ${n.toPersianDigits()} ثانیه\u0654 دیگر دوباره بفرستید."
    /**
     * Attempts 0 and 1 both show the plain sending text; from attempt 2 the number is included,
     * for example attempt 3.
     */
    fun vqSending(attempt: Int): String =
        if (attempt <= 1) "در حال ارسال…" else "در حال ارسال دوباره (تلاش ${attempt.toPersianDigits()})…"
    /**
     * With no time given, the receipt omits the clock time.
     */
    fun vqReceipt(at: String?): String =
        if (at != null) "رسید: پرسش صوتی شما ساعت $at دریافت شد" else "رسید: پرسش صوتی شما دریافت شد"

    /**
     * A null retry-after gives the version without a seconds count.
     */
    fun errRate(retryAfter: Int?): String =
        if (retryAfter != null) "تلاش‌های زیاد؛ ${retryAfter.toPersianDigits()} ثانیه دیگر دوباره امتحان کنید."
        else "تلاش‌های زیاد؛ کمی بعد دوباره امتحان کنید."

    fun capFullWaiting(n: Int): String =
        "ظرفیت اتاق تکمیل شده است؛ ${n.toPersianDigits()} نفر در صف ورودند."
    fun capRaised(limit: Int): String =
        "ظرفیت به ${limit.toPersianDigits()} نفر رسید؛ بدون قطع جلسه. منتظران به‌ترتیب وارد می‌شوند."
    fun capNear(limit: Int): String = "اتاق به ${limit.toPersianDigits()}٪ ظرفیت رسیده است."
    fun capRaise(label: String, newCap: Int): String = "افزایش $label به ${newCap.toPersianDigits()} نفر"
    fun capWaitingOnly(n: Int): String = "${n.toPersianDigits()} نفر در صف ورودند و به‌ترتیب وارد می‌شوند."

    // A null current count means the live count is not available
    fun capLine(label: String, current: Int?, max: Int): String =
        if (current == null) "$label: سقف ${max.toPersianDigits()} نفر (شمار فعلی در دسترس نیست)"
        else "$label: ${current.toPersianDigits()} از ${max.toPersianDigits()} نفر"
    /**
     * Same as capLine, but for rooms with no entry cap, so only the current count or its absence
     * is shown.
     */
    fun capLineUnlimited(label: String, current: Int?): String =
        if (current == null) "$label: بدون سقف ورود (شمار فعلی در دسترس نیست)"
        else "$label: ${current.toPersianDigits()} نفر (بدون سقف ورود)"

    fun createTitleInvalid(min: Int, max: Int): String =
        "عنوان باید بین ${min.toPersianDigits()} تا ${max.toPersianDigits()} نویسه باشد و حرف یا عدد داشته باشد."
    /**
     * A null limit omits the number and says only that the allowed ceiling is exceeded.
     */
    fun createCeiling(limit: Int?): String =
        if (limit != null) "ظرفیت درخواستی از سقف مجاز شما (${limit.toPersianDigits()} نفر) بیشتر است."
        else "ظرفیت درخواستی از سقف مجاز بیشتر است."
    fun createCapacityInvalid(min: Int, max: Int): String =
        "عددی بین ${min.toPersianDigits()} تا ${max.toPersianDigits()} وارد کنید."

    fun queuePosition(pos: Int, size: Int): String =
        "نوبت شما: ${pos.toPersianDigits()} از ${size.toPersianDigits()} نفر منتظر"

    fun themeCurrent(label: String): String = "ظاهر: $label"

    fun vqmDuration(t: String): String = "مدت $t"

    // Background effects
    fun bgModeLabel(key: String): String = when (key) {
        "virtual" -> "پس‌زمینه مجازی"
        "plain" -> "حذف محیط واقعی"
        "blur" -> "محو پس‌زمینه"
        else -> "عادی"
    }
    fun bgBlurLabel(key: String): String = when (key) {
        "light" -> "محو ملایم"
        "strong" -> "محو شدید"
        else -> "محو متوسط"
    }
    /**
     * Unknown colour ids are shown as the raw id.
     */
    fun bgPlainName(id: String): String = when (id) {
        "gray" -> "خاکستری"
        "navy" -> "سرمه‌ای"
        "ivory" -> "کرم"
        "charcoal" -> "ذغالی"
        else -> id
    }
    /**
     * Any id not listed, including one for a user's uploaded image, gets the own-photo label.
     */
    fun bgPresetName(id: String): String = when (id) {
        "navy" -> "سرمه‌ای"
        "slate" -> "آبی خاکستری"
        "stone" -> "سنگ روشن"
        "navy_gold" -> "سرمه‌ای و طلایی"
        else -> "عکس من"
    }
    /**
     * Exhaustive over EffectFailure with no else branch, so a new failure kind must be added here
     * before this compiles; SegmenterStuck and NoMask share one message.
     */
    fun bgFailed(why: EffectFailure): String = when (why) {
        EffectFailure.StartFailed -> "افکت پس‌زمینه روی این گوشی شروع نشد؛ دوربین بدون افکت ادامه می‌دهد."
        EffectFailure.NoFrames -> "دوربین تصویری نداد؛ افکت خاموش شد و دوربین عادی ادامه می‌دهد."
        EffectFailure.SegmenterStuck, EffectFailure.NoMask ->
            "پردازش پس‌زمینه پاسخ نداد؛ افکت خاموش شد و دوربین عادی ادامه می‌دهد."
        EffectFailure.CameraError -> "دوربین خطا داد؛ افکت خاموش شد."
        EffectFailure.ProcessingError ->
            "پردازش پس‌زمینه خطا داد؛ افکت خاموش شد و دوربین عادی ادامه می‌دهد. جلسه و صدای شما برقرار است."
        EffectFailure.Overheated -> "گوشی بیش از حد گرم شده است؛ برای جلوگیری از آسیب، افکت پس‌زمینه خاموش شد."
    }
    /**
     * Also exhaustive, with no else branch, so each Unavailable reason needs its own entry.
     */
    fun bgUnavailable(reason: Unavailable): String = when (reason) {
        Unavailable.NoCamera -> "این گوشی دوربین سازگار با افکت ندارد؛ دوربین عادی کار می‌کند."
        Unavailable.NoGpu -> "پردازنده‌ی گرافیکی این گوشی از افکت پس‌زمینه پشتیبانی نمی‌کند؛ دوربین عادی کار می‌کند."
        Unavailable.CrashedBefore -> "دفعه‌ی قبل برنامه هنگام اجرای افکت ناگهان بسته شد؛ برای ایمنی، افکت‌ها خاموش شدند."
        Unavailable.FailedEarlier -> "افکت پس‌زمینه پیش‌تر در همین اجرا ناموفق بود؛ برنامه را ببندید و دوباره باز کنید."
    }

    const val myRoomsTitle = "اتاق‌های من"
    const val myRoomsRetry = "تلاش دوباره"
    const val myRoomsCancel = "انصراف"
    const val myRoomsEnd = "پایان این جلسه؟"
    const val myRoomsClose = "بستن"
    fun myRoomsDescriptionLong(max: Int): String = "توضیحات حداکثر ${max.toPersianDigits()} نویسه است."
    /**
     * The title is wrapped in Persian guillemets so it stands apart from the surrounding sentence.
     */
    fun myRoomsEndText(title: String): String =
        "«$title» برای همه پایان می‌یابد و ورود تازه بسته می‌شود. این کار بازگشت‌پذیر نیست."
}

package com.renvobex.meet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** "پایان جلسه" end-session button label. */
@Composable
fun RowScope.renderEndSessionButton() {
    // The RowScope receiver means these labels can only be called inside Row content, such as a
    // Button's content lambda. No Row-specific modifier is used.
    Text("پایان جلسه")
}

/** "توقف ارائه" stop-presentation button label. */
@Composable
fun RowScope.renderStopPresentationButton() {
    Text("توقف ارائه")
}

/** "باز کردن کنسول سایت" open-console button label. */
@Composable
fun RowScope.renderOpenConsoleButton() {
    Text("باز کردن کنسول سایت")
}

/** "صفحه‌ی بعد" next-page button label. */
@Composable
fun RowScope.renderNextPageButton() {
    Text("صفحه‌ی بعد")
}

/** "شروع ارسال" start-sending button label. */
@Composable
fun RowScope.renderStartSendButton() {
    Text("شروع ارسال")
}

/** "پاک کردن علامت‌ها" clear-annotations button label. */
@Composable
fun RowScope.renderClearMarksButton() {
    Text("پاک کردن علامت‌ها")
}

/** Pending-request note. */
@Composable
fun LazyItemScope.renderPendingRequestNote() {
    // The LazyItemScope receiver means this can only be called inside a lazy list item block.
    Note("درخواست شما در انتظار تأیید است.")
}

/** "توقف ارسال" stop-sending button label. */
@Composable
fun RowScope.renderStopSendButton() {
    Text("توقف ارسال")
}

/** Camera-stream note. */
@Composable
fun LazyItemScope.renderCameraNote() {
    Note("تصویر دوربین‌ها دریافت نمی‌شود؛ صدا و جلسه بدون وقفه ادامه دارد.")
}

/** "افزودن فایل از گوشی" add-file button label. */
@Composable
fun RowScope.renderAddFileButton() {
    Text("افزودن فایل از گوشی")
}

/** Speaking-restricted note. */
@Composable
fun LazyItemScope.renderManagerRequestNote() {
    Note("مدیر جلسه درخواست صحبت شما را در این جلسه محدود کرده است.")
}

/** "نمایش این تصویر در خروجی پخش زنده" show-image button label. */
@Composable
fun RowScope.renderShowImageButton() {
    Text("نمایش این تصویر در خروجی پخش زنده")
}

/** "توقف" stop button label. */
@Composable
fun RowScope.renderStopButton() {
    Text("توقف")
}

/** "نمایش" show button label. */
@Composable
fun RowScope.renderShowButton() {
    // Only this label sets its style explicitly. The other labels take the ambient text style of
    // whatever encloses them.
    Text("نمایش", style = MaterialTheme.typography.labelLarge)
}

/** "انصراف" cancel button label. */
@Composable
fun RowScope.renderCancelButton() {
    Text("انصراف")
}

/** "انصراف" dismiss button label. */
@Composable
fun RowScope.renderDismissButton() {
    // Same text as renderCancelButton, but the two are separate functions, so editing one leaves
    // the other unchanged.
    Text("انصراف")
}

/** Back-arrow icon. */
@Composable
fun renderBackButton() {
    // The contentDescription is the only label a screen reader gets for this icon, since it has no
    // text beside it.
    Icon(Icons.INSTANCE.chevronRight, contentDescription = "بازگشت", tint = cos.ink2)
}

/** "جلسه برای همه پایان می‌یابد." session-end notice. */
@Composable
fun renderSessionEndNotice() {
    Text("جلسه برای همه پایان می‌یابد.", style = MaterialTheme.typography.bodyMedium)
}

/** Privacy / recording-consent disclosure. */
@Composable
fun renderPrivacyNotice() {
    // Each piece but the last ends with a space, so the joined text keeps its sentences apart.
    // Dropping that space runs two sentences together.
    Text(
        "این جلسه خصوصی یا رمزدار است. با شروع پخش، صدای آن (و تصویر انتخاب‌شده) بیرون از سایت و " +
            "برای مخاطبان این مقصد منتشر می‌شود و ممکن است ضبط یا بازنشر شود. " +
            "تأیید می‌کنم که اجازه‌ی انتشار محتوای این جلسه را دارم.",
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** "صفحه‌ی قبل" previous-page button label. */
@Composable
fun RowScope.renderPreviousPageButton() {
    Text("صفحه‌ی قبل")
}

/** "انتشار بیرون از سایت" publish-outside title. */
@Composable
fun renderPublishOutsideButton() {
    Text(
        "انتشار بیرون از سایت",
        style = MaterialTheme.typography.titleMedium,
    )
}

/** 8dp vertical gap between list items. */
@Composable
fun LazyItemScope.renderSpacer() {
    // Height sets the 8dp gap. Width only stretches the empty spacer.
    Spacer(Modifier.fillMaxWidth().height(8.dp))
}

/** "پایان جلسه برای همه" end-session-for-all button label. */
@Composable
fun RowScope.renderEndSessionForAllButton() {
    Text("پایان جلسه برای همه", color = cos.danger)
}

/** End-session confirmation title. */
@Composable
fun renderEndSessionConfirm() {
    Text("پایان جلسه؟", style = MaterialTheme.typography.titleMedium)
}

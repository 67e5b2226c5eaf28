package com.renvobex.meet.session

/**
 * تشخیص «بازگشتِ» واقعی شبکه. فقط گذر از ناموجود (false) به موجود یک بازگشت است؛
 * وضعیت ناشناختهٔ آغازین (null) یا گزارش تکراریِ خوب بازگشت به‌شمار نمی‌رود.
 */
class NetworkReturn(initial: Boolean?) {
    private var usable: Boolean? = initial

    @Synchronized
    fun report(nowUsable: Boolean): Boolean {
        // Only an earlier explicit false counts, so a null start or a repeated true never fires.
        val wasDown = usable == false
        usable = nowUsable
        return wasDown && nowUsable
    }
}

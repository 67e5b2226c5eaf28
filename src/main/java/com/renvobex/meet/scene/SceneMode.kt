/*
 * Gives each scene mode the exact wire string it is matched by; parse returns null for null or
 * unknown strings.
 */
package com.renvobex.meet.scene

/** 呈现方式，[wire] 为其线上取值。 */
enum class SceneMode(val wire: String) {
    Auto("auto"),
    Camera("camera"),
    Image("image"),
    Room("room"),
    Presentation("presentation");

    companion object {
        /** 按线上取值查找呈现方式，找不到时为空。 */
        fun parse(value: String?): SceneMode? = entries.firstOrNull { it.wire == value }
    }
}

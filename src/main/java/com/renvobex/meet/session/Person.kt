package com.renvobex.meet.session

/**
 * نمای یک نفر (ردیف شرکت‌کنندگان). [screenOn] پرچم «صفحه را پخش می‌کند».
 */
data class Person(
    val identity: String,
    val name: String,
    val role: String,
    val cameraOn: Boolean,
    val micOn: Boolean,
    val speaking: Boolean,
    val local: Boolean,
    val screenOn: Boolean = false,
)

package com.kwai.videoeditor.apm.memory

/**
 * Memory trace of one page. [detail] has one entry per kind, in MemoryTracer's snapshot order:
 * total, Java, native, graphics, stack, code, private other. Times are in seconds.
 */
class EventMemoryBean(val name: String) {
    val detail = Array(7) { EventMemoryDetail() }
    var maxJavaHeap = 0
    var recordStart = 0
    var recordEnd = 0
    var totalJump = 0
}

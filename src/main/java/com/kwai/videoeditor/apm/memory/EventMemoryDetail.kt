package com.kwai.videoeditor.apm.memory

/** One memory kind over a trace, in KB: first, last, current, extremes, running sum and jumps. */
class EventMemoryDetail {
    var start = 0
    var end = 0
    var current = 0
    var max = 0
    var min = 0
    var average = 0
    var cumulative = 0L
    var cumulativeCount = 0
    var jump = 0
}

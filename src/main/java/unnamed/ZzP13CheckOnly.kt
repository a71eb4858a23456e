package unnamed

fun VideoProject.getClipsAt(time: Double): Array<Clip> = emptyArray()

package unnamed

/** Collects the elements of a repeated field while a message is read. */
class MessageList {
    class Builder<T> {
        val elements: MutableList<T> = ArrayList()

        companion object {
            fun <T> fixed(builder: Builder<T>?): List<T> = builder?.elements?.toList() ?: emptyList()
        }
    }
}

class ProtoList {
    class ProtoFieldBuilder<T> {
        val elements: MutableList<T> = ArrayList()

        companion object {
            fun <T> build(builder: ProtoFieldBuilder<T>?): List<T> = builder?.elements?.toList() ?: emptyList()
        }
    }
}

package unnamed

class StubEmitter : Emitter {
    suspend override fun <T> emit(value: T?) {
        throw NullPointerException()
    }
}

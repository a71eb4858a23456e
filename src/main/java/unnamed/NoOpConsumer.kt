package unnamed

object NoOpConsumer : xn9<Unit> {
    override fun accept(t: Unit) {
        //NoOp
    }
}

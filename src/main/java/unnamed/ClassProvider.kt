package unnamed

interface ClassProvider : KDeclarationContainer {
    fun getTargetClass(): Class<*>
}

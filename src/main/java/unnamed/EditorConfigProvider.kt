package unnamed

/** What the SDK base asks the app for: common params, network settings, request params. */
interface EditorConfigProvider {
    val commonParams: CommonParamsInterface
    val networkConfig: NetworkConfig

    fun createInterceptorProvider(): InterceptorProviderImpl
}

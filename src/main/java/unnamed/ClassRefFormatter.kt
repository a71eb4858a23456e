package unnamed

internal fun formatClassAndValue(clazz: m5a<*>, argument: kxa?): String {
    return if (argument?.value != null) "${zxa.a(clazz)}::${argument.value}" else zxa.a(clazz)
}

/*
 * Singleton BaseValue built with a null value, whose text is always the string "null".
 */
package unnamed

object NullValue : BaseValue(null){
    private val nullText = "null"
    override fun getText(): String {
        return nullText
    }
}

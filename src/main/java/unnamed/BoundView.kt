package unnamed

/** Marks a view field that the class's generated _ViewBinding sets; the binding names the view. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class BoundView

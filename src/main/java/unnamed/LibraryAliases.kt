/*
 * Short in-package names for three library types; each alias is the library type itself.
 */
package unnamed

typealias LottieComposition = com.airbnb.lottie.LottieComposition
typealias Query<T> = org.greenrobot.greendao.query.Query<T>
typealias BlurTransformation = jp.wasabeef.glide.transformations.BlurTransformation

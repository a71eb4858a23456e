/*
 * Concrete subclass of KrnPreloadBase that adds no members of its own.
 */
package unnamed

class KrnPreloadDefault: KrnPreloadBase(){
}

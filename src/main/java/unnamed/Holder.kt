/*
 * Declares an empty generic class with one type parameter, Base, and no members.
 */
package unnamed

class Holder<Base>

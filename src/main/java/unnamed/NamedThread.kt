/*
 * A Thread subclass that only takes its name at construction.
 */
package unnamed

class NamedThread(name: String) : Thread(name)

/*
 * Holds a capacity value, given at construction and read-only afterwards.
 */
package unnamed

class BoundedQueue(val capacity: Int)

/*
 * An AppModule named SignalInitModule with no initialize override of its own.
 */
package unnamed

class SignalInitModuleFactory(priority: Int) : AppModule("SignalInitModule", priority) {}

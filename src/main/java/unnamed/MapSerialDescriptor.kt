/*
 * Passes its name and both descriptors unchanged to BaseMapSerialDescriptor.
 */
package unnamed

class MapSerialDescriptor(name: String, keyDescriptor: cka,
                          valueDescriptor: cka) : BaseMapSerialDescriptor(name, keyDescriptor, valueDescriptor)

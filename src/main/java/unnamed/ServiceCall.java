/*
 * Adds only a static factory to BaseServiceCall: create builds a ServiceCall from a request type,
 * method info and default call config, and returns it as a ServiceCallHandle.
 */
package unnamed;

public class ServiceCall<T> extends BaseServiceCall<T> {

  public ServiceCall(RequestType<T> requestType, MethodInfo methodDescriptor, CallConfig defaultCallOptions) {
    super(requestType, methodDescriptor, defaultCallOptions);
  }

  public static <T> ServiceCallHandle<T> create(RequestType<T> requestType, MethodInfo methodDescriptor, CallConfig defaultCallOptions) {
    return new ServiceCall<>(requestType, methodDescriptor, defaultCallOptions);
  }

}

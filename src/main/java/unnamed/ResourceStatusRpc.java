/*
 * gRPC-style client glue for the single unary method onResourceStatusChanged of service
 * mv.ResourceCallbackChannel. newStub wraps a channel in a ResourceStatusStub. That stub's
 * unaryCall opens a new call on the channel with the stub's call options and the shared
 * descriptor, then passes the call, the request and the observer to RpcCalls.asyncUnaryCall.
 */
package unnamed;

import io.grpc.MethodDescriptor;

public final class ResourceStatusRpc {

    public static final class ResourceStatusStub
            extends RpcStub<ResourceStatusStub> {

        private ResourceStatusStub(RpcChannel channel) {
            super(channel);
        }

        public void unaryCall(ResourceCallbackRequest request,
                ResponseObserver<ResourceCallbackResponse> responseObserver) {
            RpcCalls.asyncUnaryCall(
                    getChannel().newCall(getDescriptor(), getCallOptions()), request, responseObserver);
        }
    }

    public static ResourceStatusStub newStub(RpcChannel channel) {
        return new ResourceStatusStub(channel);
    }

    public static volatile MethodDescriptor<ResourceCallbackRequest, ResourceCallbackResponse> descriptor;

    public static MethodDescriptor<ResourceCallbackRequest, ResourceCallbackResponse> getDescriptor() {
        // The descriptor is created lazily with a double check. The field is volatile, and the
        // local copy means the common path reads it only once. Marshallers are built from each
        // message's default instance, and generateFullMethodName joins the service and method
        // names with a slash.
        MethodDescriptor<ResourceCallbackRequest, ResourceCallbackResponse> d = descriptor;
        if (d == null) {
            synchronized (ResourceStatusRpc.class) {
                d = descriptor;
                if (d == null) {
                    descriptor = d = MethodDescriptor.<ResourceCallbackRequest, ResourceCallbackResponse>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(
                                    "mv.ResourceCallbackChannel", "onResourceStatusChanged"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoMarshallers.marshaller(
                                    ResourceCallbackRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoMarshallers.marshaller(
                                    ResourceCallbackResponse.getDefaultInstance()))
                            .build();
                }
            }
        }
        return d;
    }
}

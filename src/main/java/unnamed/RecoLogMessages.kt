/*
 * Declares protobuf-lite message classes that carry no fields: each serialises to zero bytes and,
 * when parsed, skips every field of its input and returns its shared default instance.
 * RecoLogMessage answers the runtime's dynamicMethod requests from three hooks that each subclass
 * fills with a new object, a new builder and a singleton default; every subclass also exposes a
 * parser built on that default.
 */
package unnamed

import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.GeneratedMessageLite
import com.google.protobuf.MessageLiteOrBuilder
import com.google.protobuf.Parser

/**
 * Marker interfaces extending MessageLiteOrBuilder, with no accessors of their own.
 */
interface ActionLogOrBuilder : MessageLiteOrBuilder

interface RecoReportEventOrBuilder : MessageLiteOrBuilder

/**
 * A reco log message none of whose fields the app sets or reads: it writes nothing and parsing
 * skips its input, so a log carrying it keeps its place in the oneof.
 */
abstract class RecoLogMessage<M : RecoLogMessage<M, B>, B : GeneratedMessageLite.Builder<M, B>> : GeneratedMessageLite<M, B>() {
    protected abstract fun newMessage(): M

    protected abstract fun newBuilder(): B

    protected abstract fun defaultMessage(): M

    /**
     * Writes nothing, matching the serialized size of zero, so an instance costs no bytes on the
     * wire.
     */
    override fun writeTo(output: CodedOutputStream) {}

    override fun getSerializedSize(): Int = 0

    /**
     * Dispatch that GeneratedMessageLite calls in place of per-field code; any request not listed
     * here throws UnsupportedOperationException.
     */
    override fun dynamicMethod(method: GeneratedMessageLite.MethodToInvoke, arg0: Any?, arg1: Any?): Any? = when (method) {
        GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE -> newMessage()
        GeneratedMessageLite.MethodToInvoke.NEW_BUILDER -> newBuilder()
        // IS_INITIALIZED gets the same non-null default instance as GET_DEFAULT_INSTANCE, since a
        // message with no fields has no required ones to check.
        GeneratedMessageLite.MethodToInvoke.IS_INITIALIZED, GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE -> defaultMessage()
        // Nothing to freeze: there are no fields or lists.
        GeneratedMessageLite.MethodToInvoke.MAKE_IMMUTABLE -> null
        // Visiting copies no fields, so the message itself is returned.
        GeneratedMessageLite.MethodToInvoke.VISIT -> this
        GeneratedMessageLite.MethodToInvoke.MERGE_FROM_STREAM -> {
            val input = arg0 as CodedInputStream
            while (true) {
                val tag = input.readTag()
                // readTag returns 0 at the end of input, and skipField returns false on an
                // end-group tag, which also ends the loop. Every other field is read past and
                // dropped, so a stream holding fields 1 and 2 is consumed fully and nothing is
                // kept.
                if (tag == 0 || !input.skipField(tag)) break
            }
            // The shared default instance is returned whatever was read.
            defaultMessage()
        }
        // The parser makes new instances from the default and merges the stream into them, so
        // parsing follows the MERGE_FROM_STREAM path above.
        GeneratedMessageLite.MethodToInvoke.GET_PARSER -> GeneratedMessageLite.DefaultInstanceBasedParser(defaultMessage())
        else -> throw UnsupportedOperationException()
    }
}

/**
 * Each subclass below repeats this shape: a private default instance, a builder that starts from
 * it and a parser() taken from it.
 */
class PlayParam : RecoLogMessage<PlayParam, PlayParam.Builder>() {
    override fun newMessage() = PlayParam()
    override fun newBuilder() = Builder()
    override fun defaultMessage() = DEFAULT_INSTANCE

    class Builder : GeneratedMessageLite.Builder<PlayParam, Builder>(DEFAULT_INSTANCE)

    companion object {
        private val DEFAULT_INSTANCE = PlayParam()

        @JvmStatic
        fun parser(): Parser<PlayParam> = DEFAULT_INSTANCE.parserForType
    }
}

class ForwardParam : RecoLogMessage<ForwardParam, ForwardParam.Builder>() {
    override fun newMessage() = ForwardParam()
    override fun newBuilder() = Builder()
    override fun defaultMessage() = DEFAULT_INSTANCE

    class Builder : GeneratedMessageLite.Builder<ForwardParam, Builder>(DEFAULT_INSTANCE)

    companion object {
        private val DEFAULT_INSTANCE = ForwardParam()

        @JvmStatic
        fun parser(): Parser<ForwardParam> = DEFAULT_INSTANCE.parserForType
    }
}

class CommentParam : RecoLogMessage<CommentParam, CommentParam.Builder>() {
    override fun newMessage() = CommentParam()
    override fun newBuilder() = Builder()
    override fun defaultMessage() = DEFAULT_INSTANCE

    class Builder : GeneratedMessageLite.Builder<CommentParam, Builder>(DEFAULT_INSTANCE)

    companion object {
        private val DEFAULT_INSTANCE = CommentParam()

        @JvmStatic
        fun parser(): Parser<CommentParam> = DEFAULT_INSTANCE.parserForType
    }
}

class DownloadParam : RecoLogMessage<DownloadParam, DownloadParam.Builder>() {
    override fun newMessage() = DownloadParam()
    override fun newBuilder() = Builder()
    override fun defaultMessage() = DEFAULT_INSTANCE

    class Builder : GeneratedMessageLite.Builder<DownloadParam, Builder>(DEFAULT_INSTANCE)

    companion object {
        private val DEFAULT_INSTANCE = DownloadParam()

        @JvmStatic
        fun parser(): Parser<DownloadParam> = DEFAULT_INSTANCE.parserForType
    }
}

class EnterProfileParam : RecoLogMessage<EnterProfileParam, EnterProfileParam.Builder>() {
    override fun newMessage() = EnterProfileParam()
    override fun newBuilder() = Builder()
    override fun defaultMessage() = DEFAULT_INSTANCE

    class Builder : GeneratedMessageLite.Builder<EnterProfileParam, Builder>(DEFAULT_INSTANCE)

    companion object {
        private val DEFAULT_INSTANCE = EnterProfileParam()

        @JvmStatic
        fun parser(): Parser<EnterProfileParam> = DEFAULT_INSTANCE.parserForType
    }
}

class RealShowLog : RecoLogMessage<RealShowLog, RealShowLog.Builder>() {
    override fun newMessage() = RealShowLog()
    override fun newBuilder() = Builder()
    override fun defaultMessage() = DEFAULT_INSTANCE

    class Builder : GeneratedMessageLite.Builder<RealShowLog, Builder>(DEFAULT_INSTANCE)

    companion object {
        private val DEFAULT_INSTANCE = RealShowLog()

        /**
         * Only RealShowLog also exposes its default instance publicly.
         */
        @JvmStatic
        fun getDefaultInstance(): RealShowLog = DEFAULT_INSTANCE

        @JvmStatic
        fun parser(): Parser<RealShowLog> = DEFAULT_INSTANCE.parserForType
    }
}

class MultiShowLog : RecoLogMessage<MultiShowLog, MultiShowLog.Builder>() {
    override fun newMessage() = MultiShowLog()
    override fun newBuilder() = Builder()
    override fun defaultMessage() = DEFAULT_INSTANCE

    class Builder : GeneratedMessageLite.Builder<MultiShowLog, Builder>(DEFAULT_INSTANCE)

    companion object {
        private val DEFAULT_INSTANCE = MultiShowLog()

        @JvmStatic
        fun parser(): Parser<MultiShowLog> = DEFAULT_INSTANCE.parserForType
    }
}

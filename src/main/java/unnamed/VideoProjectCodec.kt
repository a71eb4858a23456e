package unnamed

import com.kwai.videoeditor.proto.kn.VideoProjectPB

/** Encodes a project as its protobuf bytes, the way drafts are kept on disk, and back. */
object VideoProjectCodec {
    @JvmStatic
    fun encode(project: VideoProject): ByteArray = project.toProtoBuffer().toByteArray()

    @JvmStatic
    fun decode(data: ByteArray): VideoProject = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(data))
}

package unnamed

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame

/** The asset's key frame (placement) at a player time. */
fun propertyKeyFrameOfAsset(project: VideoProject, playerTime: Double, asset: Any): PropertyKeyFrame =
    TimelineUtils.getKeyFrame(project, playerTime, asset)

/*
 * Supplies the size, protobuf and JSON code for six message types, from a trailer and a transition
 * up to the whole project model, as free or extension functions. For each type, the size function
 * encodes the message in full with ProtoWriter.encode, stores the byte count in the message's
 * cache and returns it. The proto writer puts each field under a fixed number and appends unknown
 * fields last, and the proto reader reads one field set and rebuilds the message by the same
 * numbers. The JSON pair passes the message or its companion to a ProtoContext, and each type's
 * writer and reader must list the same numbers with the same value types.
 */
package com.kwai.videoeditor.proto.kn

import unnamed.ProtoContext
import unnamed.ProtoReader
import unnamed.ProtoWriter

/**
 * Gets the size by a full encode, so it costs as much as marshalling the trailer. The stored count
 * reflects the fields at the time of this call, so a later change to the trailer leaves it stale
 * until this runs again.
 */
fun TrailerAssetModel.computeProtoSize(): Int {
    val size = ProtoWriter.encode(this).size
    setCachedProtoSize(size)
    return size
}

/**
 * Writes the asset, resource id, name and duration as fields 1 to 4, then the unknown fields,
 * using the numbering unmarshalProto below reads.
 */
fun marshalProto(message: TrailerAssetModel, m: ProtoWriter) {
    m.field(1, message.asset)
    m.field(2, message.resID)
    m.field(3, message.name)
    m.field(4, message.duration)
    m.writeUnknownFields(message.unknownFields)
}

fun marshalJson(message: TrailerAssetModel, json: ProtoContext): String = json.encode(message)

/**
 * The parser argument is not read here. Passing the TrailerAssetModel companion only picks this
 * overload among the unmarshalProto functions, which share a name and differ by parser type.
 * Duration is read as a long under number 4.
 */
fun unmarshalProto(parser: TrailerAssetModel.Companion, u: ProtoReader): TrailerAssetModel = u.readFieldSet().let { f ->
        TrailerAssetModel(
                asset = f.message(1, VideoAssetModel),
                resID = f.string(2),
                name = f.string(3),
                duration = f.long(4),
                unknownFields = f.unknown()
            )
    }

/**
 * Here the companion is passed on to decode as the parser.
 */
fun unmarshalJson(parser: TrailerAssetModel.Companion, json: ProtoContext, data: String): TrailerAssetModel = json.decode(parser, data)

fun TransitionParam.computeProtoSize(): Int {
    val size = ProtoWriter.encode(this).size
    setCachedProtoSize(size)
    return size
}

/**
 * Writes the integer transition type as field 1 and its double value as field 2.
 */
fun marshalProto(message: TransitionParam, m: ProtoWriter) {
    m.field(1, message.type)
    m.field(2, message.value)
    m.writeUnknownFields(message.unknownFields)
}

fun marshalJson(message: TransitionParam, json: ProtoContext): String = json.encode(message)

/**
 * Reads the two fields back under the numbers marshalProto writes; the parser again only picks the
 * overload.
 */
fun unmarshalProto(parser: TransitionParam.Companion, u: ProtoReader): TransitionParam = u.readFieldSet().let { f ->
        TransitionParam(
                type = f.int(1),
                value = f.double(2),
                unknownFields = f.unknown()
            )
    }

fun unmarshalJson(parser: TransitionParam.Companion, json: ProtoContext, data: String): TransitionParam = json.decode(parser, data)

/**
 * Same full-encode size step; for a sub-asset, the encode covers every nested record and list it
 * holds.
 */
fun VideoAnimatedSubAssetModel.computeProtoSize(): Int {
    val size = ProtoWriter.encode(this).size
    setCachedProtoSize(size)
    return size
}

/**
 * Writes 33 numbered fields, then unknown fields. Numbers 29, 30 and 31 all carry a
 * VideoEffectModel, for the main, side and overlay effects, so only the number tells them apart.
 * Swapping two of them would move effects between slots without any compile error.
 */
fun marshalProto(message: VideoAnimatedSubAssetModel, m: ProtoWriter) {
    m.field(1, message.asset)
    m.field(2, message.scaleX)
    m.field(3, message.scaleY)
    m.field(4, message.startTime)
    // Repeated fields such as keyFrames, imageSlices, tms and propertyKeyFrames are handed to the
    // writer as whole lists under one number each.
    m.field(5, message.keyFrames)
    m.field(6, message.externalAssetId)
    m.field(7, message.layerIndex)
    m.field(8, message.zOrder)
    m.field(9, message.rotation)
    m.field(10, message.opacity)
    m.field(11, message.cropOptions)
    m.field(12, message.timeRange)
    m.field(13, message.blendMode)
    m.field(14, message.loopCount)
    m.field(15, message.inputFileOptions)
    m.field(16, message.imageSlices)
    m.field(17, message.enabled)
    m.field(18, message.name)
    m.field(19, message.type)
    m.field(20, message.text)
    m.field(21, message.tms)
    m.field(22, message.timeOffset)
    m.field(23, message.flipMode)
    m.field(24, message.mask)
    m.field(25, message.adjustValues)
    m.field(26, message.resId)
    m.field(27, message.propertyKeyFrames)
    m.field(28, message.reversed)
    m.field(29, message.mainEffect)
    m.field(30, message.sideEffect)
    m.field(31, message.overlayEffect)
    m.field(32, message.priority)
    m.field(33, message.originalMetaInfo)
    m.writeUnknownFields(message.unknownFields)
}

fun marshalJson(message: VideoAnimatedSubAssetModel, json: ProtoContext): String = json.encode(message)

/**
 * Rebuilds the sub-asset by the same 33 numbers. Lists come back through f.messages and nested
 * records through f.message, each with its own companion as parser, and any numbers left over go
 * to unknownFields.
 */
fun unmarshalProto(parser: VideoAnimatedSubAssetModel.Companion, u: ProtoReader): VideoAnimatedSubAssetModel = u.readFieldSet().let { f ->
        VideoAnimatedSubAssetModel(
                asset = f.message(1, VideoAssetModel),
                scaleX = f.double(2),
                scaleY = f.double(3),
                startTime = f.long(4),
                keyFrames = f.messages(5, VideoSubAssetAnimationKeyFrame),
                externalAssetId = f.string(6),
                layerIndex = f.int(7),
                zOrder = f.int(8),
                rotation = f.int(9),
                opacity = f.int(10),
                cropOptions = f.message(11, CropOptions),
                timeRange = f.message(12, TimeRangeModel),
                blendMode = f.int(13),
                loopCount = f.int(14),
                inputFileOptions = f.message(15, InputFileOptions),
                imageSlices = f.messages(16, AnimatedImageSlice),
                enabled = f.bool(17),
                name = f.string(18),
                type = f.string(19),
                text = f.message(20, TextModel),
                tms = f.messages(21, TimeMapKeyFrame),
                timeOffset = f.long(22),
                flipMode = f.int(23),
                mask = f.message(24, MaskOption),
                adjustValues = f.message(25, EffectBasicAdjustValues),
                resId = f.string(26),
                propertyKeyFrames = f.messages(27, PropertyKeyFrame),
                reversed = f.bool(28),
                mainEffect = f.message(29, VideoEffectModel),
                sideEffect = f.message(30, VideoEffectModel),
                overlayEffect = f.message(31, VideoEffectModel),
                priority = f.int(32),
                originalMetaInfo = f.message(33, OriginalMetaInfo),
                unknownFields = f.unknown()
            )
    }

fun unmarshalJson(parser: VideoAnimatedSubAssetModel.Companion, json: ProtoContext, data: String): VideoAnimatedSubAssetModel = json.decode(parser, data)

/**
 * The subtitle functions use an Impl suffix and the receiver form instead of the marshalProto
 * overloads above. The size step is the same full encode and cache store.
 */
fun VideoSubtitleAssetModel.protoSizeImpl(): Int {
    val size = ProtoWriter.encode(this).size
    setCachedProtoSize(size)
    return size
}

/**
 * Writes fields 1 to 11 from the receiver's own properties, then unknown fields. The reader below
 * uses the same numbers.
 */
fun VideoSubtitleAssetModel.protoMarshalImpl(m: ProtoWriter) {
    m.field(1, asset)
    m.field(2, content)
    m.field(3, transform)
    m.field(4, offset)
    m.field(5, fontName)
    m.field(6, fontSize)
    m.field(7, index)
    m.field(8, visible)
    m.field(9, locked)
    m.field(10, speed)
    m.field(11, version)
    m.writeUnknownFields(unknownFields)
}

fun VideoSubtitleAssetModel.jsonMarshalImpl(json: ProtoContext): String = json.encode(this)

/**
 * Declared on the companion, so it is called as
 * VideoSubtitleAssetModel.protoUnmarshalImpl(reader). fontSize is read as a float and offset as a
 * long, so those numbers must keep those types on both sides.
 */
fun VideoSubtitleAssetModel.Companion.protoUnmarshalImpl(u: ProtoReader): VideoSubtitleAssetModel = u.readFieldSet().let { f ->
        VideoSubtitleAssetModel(
                asset = f.message(1, VideoAssetModel),
                content = f.string(2),
                transform = f.message(3, AssetTransform),
                offset = f.long(4),
                fontName = f.string(5),
                fontSize = f.float(6),
                index = f.int(7),
                visible = f.bool(8),
                locked = f.bool(9),
                speed = f.int(10),
                version = f.int(11),
                unknownFields = f.unknown()
            )
    }

fun VideoSubtitleAssetModel.Companion.jsonUnmarshalImpl(json: ProtoContext, data: String): VideoSubtitleAssetModel = json.decode(this, data)

/**
 * Inside this function the local val size hides the model's own size property. The returned value
 * is therefore the encoded byte count, not the Size record written as field 33.
 */
fun VideoTrackAssetModel.protoSizeImpl(): Int {
    val size = ProtoWriter.encode(this).size
    setCachedProtoSize(size)
    return size
}

/**
 * Field 33 here is the receiver's size property, the Size record, since no local shadows it in
 * this function. Three VideoEffectModel slots sit at numbers 21 to 23 and must keep that order on
 * both sides.
 */
fun VideoTrackAssetModel.protoMarshalImpl(m: ProtoWriter) {
    m.field(1, asset)
    m.field(2, order)
    m.field(3, duration)
    m.field(4, zOrder)
    m.field(5, blendMode)
    m.field(6, speed)
    m.field(7, reversed)
    m.field(8, videoFilter)
    m.field(9, muted)
    m.field(10, audioFilter)
    m.field(11, loopCount)
    m.field(12, transition)
    m.field(13, rotation)
    m.field(14, transform)
    m.field(15, fillMode)
    m.field(16, paddingOptions)
    m.field(17, beauty)
    m.field(18, faceMagics)
    m.field(19, resourceId)
    m.field(20, flipped)
    m.field(21, firstEffect)
    m.field(22, secondEffect)
    m.field(23, thirdEffect)
    m.field(24, colorLabel)
    m.field(25, basicAdjust)
    m.field(26, propertyKeyFrames)
    m.field(27, stabilized)
    m.field(28, crop)
    m.field(29, chromaKey)
    m.field(30, renderLevel)
    m.field(31, originalMeta)
    m.field(32, volume)
    m.field(33, size)
    m.writeUnknownFields(unknownFields)
}

fun VideoTrackAssetModel.jsonMarshalImpl(json: ProtoContext): String = json.encode(this)

/**
 * Rebuilds the track asset by the same 33 numbers. Duration, speed and volume are read as doubles,
 * and faceMagics and propertyKeyFrames as lists.
 */
fun VideoTrackAssetModel.Companion.protoUnmarshalImpl(u: ProtoReader): VideoTrackAssetModel = u.readFieldSet().let { f ->
        VideoTrackAssetModel(
                asset = f.message(1, VideoAssetModel),
                order = f.int(2),
                duration = f.double(3),
                zOrder = f.int(4),
                blendMode = f.int(5),
                speed = f.double(6),
                reversed = f.bool(7),
                videoFilter = f.message(8, VideoFilterModel),
                muted = f.bool(9),
                audioFilter = f.message(10, AudioFilterModel),
                loopCount = f.int(11),
                transition = f.message(12, TransitionParam),
                rotation = f.int(13),
                transform = f.message(14, AssetTransform),
                fillMode = f.int(15),
                paddingOptions = f.message(16, PaddingAreaOptions),
                beauty = f.message(17, VideoBeautyModel),
                faceMagics = f.messages(18, VideoFaceMagicModel),
                resourceId = f.string(19),
                flipped = f.bool(20),
                firstEffect = f.message(21, VideoEffectModel),
                secondEffect = f.message(22, VideoEffectModel),
                thirdEffect = f.message(23, VideoEffectModel),
                colorLabel = f.int(24),
                basicAdjust = f.message(25, EffectBasicAdjustValues),
                propertyKeyFrames = f.messages(26, PropertyKeyFrame),
                stabilized = f.bool(27),
                crop = f.message(28, CropOptions),
                chromaKey = f.message(29, ChromaKeyConfig),
                renderLevel = f.int(30),
                originalMeta = f.message(31, OriginalMetaInfo),
                volume = f.double(32),
                size = f.message(33, Size),
                unknownFields = f.unknown()
            )
    }

fun VideoTrackAssetModel.Companion.jsonUnmarshalImpl(json: ProtoContext, data: String): VideoTrackAssetModel = json.decode(this, data)

/**
 * As with the track asset, the local size hides the project's size property. The count is stored
 * through the cachedProtoSize property rather than a setter call.
 */
fun VideoProjectModel.computeProtoSize(): Int {
    val size = ProtoWriter.encode(this).size
    cachedProtoSize = size
    return size
}

/**
 * Writes 42 numbered fields and then unknown fields. Several numbers share a type and are told
 * apart only by number: track assets at 4 and 28, animated sub-assets at 7, 22 and 36, subtitle
 * styles at 12 and 20, and text models at 27 and 35. Renumbering one of them on this side alone
 * would load its data into another.
 */
fun VideoProjectModel.marshalProto(m: ProtoWriter) {
    m.field(1, schemaVersion)
    m.field(2, duration)
    m.field(3, cover)
    m.field(4, trackAssets)
    m.field(5, audioAssets)
    m.field(6, subtitleAssets)
    m.field(7, animatedSubAssets)
    m.field(8, transition)
    // The edit mode is an enum, read back with f.enum and the VideoEditMode companion.
    m.field(9, videoMode)
    m.field(10, rotation)
    m.field(11, textVideoAsset)
    m.field(12, subtitleStyle)
    m.field(13, mvAsset)
    m.field(14, audioTextId)
    m.field(15, enabled)
    m.field(16, looping)
    m.field(17, frameCount)
    m.field(18, stabilized)
    m.field(19, audioFilter)
    m.field(20, captionStyle)
    m.field(21, newCover)
    m.field(22, stickerAssets)
    m.field(23, layer)
    m.field(24, videoEffects)
    m.field(25, trailer)
    m.field(26, subtitleStickerAssets)
    m.field(27, title)
    m.field(28, subTrackAssets)
    m.field(29, projectSwitch)
    m.field(30, size)
    m.field(31, iosTrailerStickerPath)
    m.field(32, preProcessors)
    m.field(33, flipped)
    m.field(34, muted)
    m.field(35, caption)
    m.field(36, waterMarkAssets)
    m.field(37, timeScale)
    m.field(38, canvasRatio)
    m.field(39, backgroundMode)
    m.field(40, stringName)
    m.field(41, outputFrameRate)
    m.field(42, locked)
    m.writeUnknownFields(unknownFields)
}

fun VideoProjectModel.marshalJson(json: ProtoContext): String = json.encode(this)

/**
 * Rebuilds the whole project from one field set. Every nested record and list is given its own
 * companion as parser, so parsing a project also parses every track, audio, subtitle and sticker
 * record inside it.
 */
fun VideoProjectModel.Companion.unmarshalProto(u: ProtoReader): VideoProjectModel = u.readFieldSet().let { f ->
        VideoProjectModel(
                schemaVersion = f.int(1),
                duration = f.double(2),
                cover = f.message(3, VideoCoverModel),
                trackAssets = f.messages(4, VideoTrackAssetModel),
                audioAssets = f.messages(5, VideoAudioAssetModel),
                subtitleAssets = f.messages(6, VideoSubtitleAssetModel),
                animatedSubAssets = f.messages(7, VideoAnimatedSubAssetModel),
                transition = f.message(8, TransitionParam),
                videoMode = f.enum(9, VideoEditMode),
                rotation = f.int(10),
                textVideoAsset = f.message(11, TextVideoAssetModel),
                subtitleStyle = f.message(12, SubtitleStyle),
                mvAsset = f.message(13, MvAssetModel),
                audioTextId = f.string(14),
                enabled = f.bool(15),
                looping = f.bool(16),
                frameCount = f.int(17),
                stabilized = f.bool(18),
                audioFilter = f.message(19, AudioFilterModel),
                captionStyle = f.message(20, SubtitleStyle),
                newCover = f.message(21, NewVideoCoverModel),
                stickerAssets = f.messages(22, VideoAnimatedSubAssetModel),
                layer = f.int(23),
                videoEffects = f.messages(24, VideoEffectModel),
                trailer = f.message(25, TrailerAssetModel),
                subtitleStickerAssets = f.messages(26, SubtitleStickerAssetModel),
                title = f.message(27, TextModel),
                subTrackAssets = f.messages(28, VideoTrackAssetModel),
                projectSwitch = f.message(29, VideoProjectSwitch),
                size = f.message(30, Size),
                iosTrailerStickerPath = f.string(31),
                preProcessors = f.messages(32, PreProcessor),
                flipped = f.bool(33),
                muted = f.bool(34),
                caption = f.message(35, TextModel),
                waterMarkAssets = f.messages(36, VideoAnimatedSubAssetModel),
                timeScale = f.int(37),
                canvasRatio = f.int(38),
                backgroundMode = f.int(39),
                stringName = f.string(40),
                outputFrameRate = f.int(41),
                locked = f.bool(42),
                unknownFields = f.unknown()
            )
    }

/**
 * Decodes through ProtoContext with the companion as parser, like the other JSON readers here.
 */
fun VideoProjectModel.Companion.unmarshalJson(json: ProtoContext, data: String): VideoProjectModel = json.decode(this, data)

/** TextModel copies itself with deepCopy; the messages holding one call clone like for the rest. */
fun TextModel.clone(): TextModel = deepCopy()

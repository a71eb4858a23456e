package unnamed

/** The screen or dialog a CropEditor sits in; closed when the crop is saved or dropped. */
interface CropModule {
    fun dismiss()
}

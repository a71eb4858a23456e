package unnamed

/** The face effect a transcoded item is rendered with. */
class FaceMagic

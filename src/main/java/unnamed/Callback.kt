package unnamed

/** A hook the editor SDK calls back; every member has a default. */
interface Callback

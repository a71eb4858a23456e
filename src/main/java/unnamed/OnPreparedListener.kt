package unnamed

/** Player callbacks (see ErrorListener) as handed to PlayerController for this role. */
interface OnPreparedListener : ErrorListener

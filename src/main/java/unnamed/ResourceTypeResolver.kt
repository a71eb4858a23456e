/*
 * Maps a resourceType and subType pair to a code. The code is 55 for (2,0); 51 for (0,2) and
 * (0,3); and 53 for (3,0), (11,0), (4,0), (7,0), (0,0) and (0,1). Every other pair gives 50.
 */
package unnamed

object ResourceTypeResolver {
    fun resolveTypeCode(resourceType: Int, subType: Int): Int {
        if (resourceType == 3 && subType == 0) {
            return 53
        }
        if (resourceType == 2 && subType == 0) {
            return 55
        }
        if (resourceType == 11 && subType == 0) {
            return 53
        }
        if (resourceType == 0 && subType == 1) {
            return 53
        }
        if (resourceType == 4 && subType == 0) {
            return 53
        }
        if (resourceType == 7 && subType == 0) {
            return 53
        }
        if (resourceType == 0 && subType == 0) {
            return 53
        }
        if (resourceType == 0 && subType == 3) {
            return 51
        }
        // The pairs are all distinct, so check order does not matter. For example, (0,3) returns
        // 51 and (5,0) falls through to 50.
        return if (resourceType == 0 && subType == 2) {
            51
        } else {
            50
        }
    }
}

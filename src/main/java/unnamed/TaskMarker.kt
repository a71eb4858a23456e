/*
 * Interface that adds no members to f4a, so implementing it means implementing f4a.
 */
package unnamed

public interface TaskMarker : f4a

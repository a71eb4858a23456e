/*
 * Gson-mapped stats holding memory and oom values, both -1 unless assigned.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class MemoryStats extends BaseStats {
    @SerializedName("memory")
    public double memory = -1;
    @SerializedName("oom")
    public double oom = -1;
}

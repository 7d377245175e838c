/*
 * Result holder returned by the physician network loaders: data on success, error for a non-array
 * response, records for rows stored.
 */
package com.tallatra.ucla.search.loaders;

public final class LoaderResults {
    public Object data;
    public Object error;
    public int records;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LoaderResults [data=").append(data).append(", error=").append(error).append(", records=").append(records).append("]");
        return sb.toString();
    }
}

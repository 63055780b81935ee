/*
 * Parses a search reply from a JSON object: its status, its size and total counts, and its
 * contents array.
 */
package app.geo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResponse {
    private int status;
    private int size;
    private int total;
    private JSONArray contents;

    public SearchResponse(JSONObject result) {
        // optInt leaves 0 for an absent or non-numeric key, so a missing status reads as 0.
        setStatus(result.optInt("status"));
        setSize(result.optInt("size"));
        setTotal(result.optInt("total"));
        // Null when contents is absent or is not an array.
        setContents(result.optJSONArray("contents"));

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public JSONArray getContents() {
        return contents;
    }

    public void setContents(JSONArray contents) {
        this.contents = contents;
    }

}

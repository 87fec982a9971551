/*
 * Plain holder for one access record: path, origin, timestamp and a JSON object of variables,
 * which AccessLogDataSource sets to null for records stored without any.
 */
package com.cymezo.core.fendalor.analytics.model;

import org.json.JSONObject;

public class AccessLog {
	String path;
	String origen;
	long timestamp;
	JSONObject variables;
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getOrigen() {
		return origen;
	}
	public void setOrigen(String origen) {
		this.origen = origen;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public JSONObject getVariables() {
		return variables;
	}
	public void setVariables(JSONObject variables) {
		this.variables = variables;
	}

}

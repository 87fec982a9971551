/*
 * Mutable record of one banner statistic: a stat id, a timestamp held as a long, a zone name and a
 * banner id. It has getters and setters and no logic, and it sets no unit for the timestamp.
 */
package com.cymezo.core.fendalor.model.entities.ads;

/**
 * Impresión de un banner guardada en ox_local_stat para enviarla al servidor de anuncios.
 */
public class OpenXstat {
	private int statID;
	private long timestamp;
	private String zoneName;
	private int bannerID;

	public int getStatID() {
		return statID;
	}

	public void setStatID(int statID) {
		this.statID = statID;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public int getBannerID() {
		return bannerID;
	}

	public void setBannerID(int bannerID) {
		this.bannerID = bannerID;
	}
}

/*
 * Plain mutable holder for one banner's id, content, click target, title and zone, filled and read
 * through paired getters and setters with no validation.
 */
package com.cymezo.core.fendalor.model.entities.ads;

public class Banner {

	/**
	 * Primitive int, so a banner whose id was never set reports 0 rather than null.
	 */
	private int bannerID;
	private String bannerContent;
	private String clickUrl;
	/**
	 * Defaults to false, so a banner whose setter is never called reports that it does not allow
	 * clicks.
	 */
	private boolean allowsClick;
	private String title;
	/**
	 * zone is a free-form String, and nothing here restricts it to known values.
	 */
	private String zone;
	/**
	 * @return the bannerID
	 */
	public int getBannerID() {
		return bannerID;
	}
	/**
	 * @param bannerID the bannerID to set
	 */
	public void setBannerID(int bannerID) {
		this.bannerID = bannerID;
	}
	/**
	 * @return the bannerContent
	 */
	public String getBannerContent() {
		return bannerContent;
	}
	/**
	 * @param bannerContent the bannerContent to set
	 */
	public void setBannerContent(String bannerContent) {
		this.bannerContent = bannerContent;
	}
	/**
	 * @return the clickUrl
	 */
	public String getClickUrl() {
		return clickUrl;
	}
	/**
	 * @param clickUrl the clickUrl to set
	 */
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	/**
	 * @return the allowsClick
	 */
	public boolean isAllowsClick() {
		return allowsClick;
	}
	/**
	 * @param allowsClick the allowsClick to set
	 */
	public void setAllowsClick(boolean allowsClick) {
		this.allowsClick = allowsClick;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the zone
	 */
	public String getZone() {
		return zone;
	}
	/**
	 * @param zone the zone to set
	 */
	public void setZone(String zone) {
		this.zone = zone;
	}
	
}

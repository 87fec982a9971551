/*
 * Reply of the ads server's get_banner.php, read by Simple XML from its <root> element; an empty
 * bannerContent means no banner for the zone. The zone is not in the reply: the caller sets it.
 */
package com.cymezo.core.fendalor.io.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class BannerResponse {

    @Element(name = "bannerId", required = false)
    private int bannerId;

    @Element(name = "bannerContent", required = false)
    private String bannerContent;

    @Element(name = "clickUrl", required = false)
    private String clickUrl;

    /**
     * 1 when the banner can be clicked.
     */
    @Element(name = "allowsClick", required = false)
    private int allowsClick;

    @Element(name = "title", required = false)
    private String title;

    private String zone;

    public int getBannerId() {
        return bannerId;
    }

    public String getBannerContent() {
        return bannerContent;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getAllowsClick() {
        return allowsClick;
    }

    public String getTitle() {
        return title;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}

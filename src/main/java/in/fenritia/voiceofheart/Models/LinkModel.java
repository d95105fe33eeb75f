/*
 * Holds one link record as mutable fields: id, url and site strings plus an int sts, each read and
 * written through a plain getter and setter that does no checking.
 */
package in.fenritia.voiceofheart.Models;

public class LinkModel {
    private String id, url, site;
    private int sts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getSts() {
        return sts;
    }

    public void setSts(int sts) {
        this.sts = sts;
    }
}

/*
 * Holds one record from the server as plain strings and serves both categories and posts.
 * Categories use id, name and image. Posts use id, image, uploader, upload date, category and
 * rejection reason. Fields stay null until a setter fills them.
 */
package in.fenritia.voiceofheart.Models;

public class Album {
    /**
     * reject_reason must be set, to an empty string when there is no rejection, for albums shown
     * by MyPost_Adapter, which calls equals on it.
     */
    private String id, name, image, uploadBy, uploadDate, category, reject_reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUploadBy() {
        return uploadBy;
    }

    public void setUploadBy(String uploadBy) {
        this.uploadBy = uploadBy;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }
}

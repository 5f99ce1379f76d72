/*
 * Carries a user's id, phone, avatar URL, name, country code, email and creation time as plain
 * fields. Nothing is validated or normalised, so any value, null included, is stored as given.
 */
package app.model;

/**
 * Each getter returns the field its same-named setter wrote.
 */
public class ProfileInfo {

    private String userId;
    private String phone;
    private String avatarUrl;
    private String name;
    private String countryCode;
    private String email;
    /**
     * Zero until setCreatedAt runs; the long is kept as passed, and no unit or time zone is
     * applied here.
     */
    private long createdAt;

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBio(String note) {
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

}

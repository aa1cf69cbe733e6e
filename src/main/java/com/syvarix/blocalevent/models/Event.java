/*
 * Holds one event's fields, each kept as a String exactly as it was given to its setter, with no
 * parsing or checks. Only id, title, image_url, own, address and current_time have getters here.
 * The other fields are written through setters but have no getter in this class.
 */
package com.syvarix.blocalevent.models;

/**
 * One event row of the events/ list, as the server sends it (every value is its text).
 */
public class Event {

    /**
     * The id is text, so two ids must be compared with equals, not ==.
     */
    private String id;
    private String title;
    private String category;
    /**
     * Date and time are two separate strings; any joining or parsing is left to the caller.
     */
    private String date;
    private String time;
    private String end_date;
    private String video_url;
    private String image_url;
    private String user_id;
    /**
     * Latitude and longitude stay as text and must be parsed before they can be used as numbers.
     */
    private String latitude;
    private String longitude;
    private String created_at;
    private String description;
    private String parent;
    /**
     * The overall, image and video block states are three separate strings, each stored as
     * received.
     */
    private String block_status;
    private String image_block_status;
    private String video_block_status;
    private String own;
    private String address;
    private String current_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setBlock_status(String block_status) {
        this.block_status = block_status;
    }

    public void setImage_block_status(String image_block_status) {
        this.image_block_status = image_block_status;
    }

    public void setVideo_block_status(String video_block_status) {
        this.video_block_status = video_block_status;
    }

    public String getOwn() {
        return own;
    }

    public void setOwn(String own) {
        this.own = own;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }
}

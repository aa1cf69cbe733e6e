package com.syvarix.blocalevent.Utils;

public class Config {

    // Directory name to store captured images and videos
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";

    public static final String FILE_UPLOAD_URL = "http://203.0.113.20:8080/emn/dev/index.php/videos/add";

}

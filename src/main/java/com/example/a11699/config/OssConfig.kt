package com.example.a11699.config

class OssConfig {
    /**
     * Setters are private, so other code can read these values but never change them.
     */
    companion object {
        /**
         * This endpoint is used when OssManager builds its client; the system property
         * kd.api.host, when set, takes its place (the backend stand-in takes the uploads).
         */
        var OSS_ENDPOINT = System.getProperty("kd.api.host") ?: "https://oss-accelerate.aliyuncs.com"
            private set
        var BUCKET_NAME = "example-bucket"
            private set
        var AVATAR_FOLDER_NAME = "avatar/"
            private set
        var PICTUREWALL_FOLDER_NAME = "pictureWall/"
            private set
        var VIDEO_FOLDER_NAME = "video/"
            private set
        var IMAGE_FOLDER_NAME = "images/"
            private set
        var FEED_FOLDER_NAME = "feed/"
            private set

        var ACCESSKEYID = "accessKeyId/"
            private set
        var ACCESSKEYSECRET = "accessKeySecret/"
            private set
        var SECURITYTOKEN = "securityToken/"
            private set
        var EXPIRATION = "expiration/"
            private set
        var UPLOADMOAELS = "UpLoadModels/"
            private set
    }
}

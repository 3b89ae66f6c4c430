// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: picture of a feedback item or reply.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ImageBean {
    private String path;

    public String getPath() {
        return path;
    }
}

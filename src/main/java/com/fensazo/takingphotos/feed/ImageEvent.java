/*
 * Empty EventBus message that is posted when a picked image is deleted.
 */
package com.fensazo.takingphotos.feed;

public class ImageEvent {
    /**
     * 图片变化时通知外部布局变化
     */
    public ImageEvent() {
    }
}

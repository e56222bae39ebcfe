/*
 * Request codes that tag each photo activity launch so its result can be routed back.
 */
package com.cymetra.yuesao.util.photo;

/**
 * 定义REQUEST_CODE
 */
public class Constant {

    public static final int REQUEST_CODE_LAUNCH_CAMERA 	= 80;

    public static final int REQUEST_CODE_LAUNCH_ALBUM 	= 90;

    public static final int REQUEST_CODE_PHOTO_PICKED 	= 100;
}

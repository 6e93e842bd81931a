// Small stand-in for Umeng U-Share (com.umeng.socialize.bean.SHARE_MEDIA), written from the app's
// calls: the two WeChat platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}

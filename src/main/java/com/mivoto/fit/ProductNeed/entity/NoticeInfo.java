package com.mivoto.fit.ProductNeed.entity;

import java.io.Serializable;

/**
 * 消息推送开关: one switch per app, plus allowNotice, which is on while any app notification is pushed.
 */
public class NoticeInfo implements Serializable {
    public boolean allowNotice;
    public boolean qq;
    public boolean wechat;
    public boolean facebook;
    public boolean phone;
    public boolean message;
    public boolean twitter;
    public boolean linkedin;
    public boolean other;
    public boolean whatsapp;
    public boolean line;
    public boolean instagram;
    public boolean facemsg;
    public boolean skype;
    public boolean viber;
}

/*
 * Plain holder for one share's title, text, link and image. The fields are public and mutable, and
 * the share code reads them when a target is tapped.
 */
package com.wt.framework.social.bean;

import com.umeng.socialize.media.UMImage;

/**
 * 分享内容
 */
public class ShareOptionsBean {

	public String title;
	public String content;
	public String url;
	public UMImage image;

	public ShareOptionsBean(String title, String content, String url, UMImage image) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.image = image;
	}

}

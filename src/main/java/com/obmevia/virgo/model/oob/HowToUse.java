/*
 * Describes one usage-help item: a title, one or more description lines, and a url that names
 * either an image or a video, as howToUseUrlType tells.
 */
package com.obmevia.virgo.model.oob;

import java.io.Serializable;
import java.util.List;

public class HowToUse implements Serializable{
	public String title;
	/**
	 * 显示的说明，可能有多个说明。
	 */
	public List<String> desc;

    /**
     * @see HowToUseUrlType
     */
    public HowToUseUrlType howToUseUrlType;

    /**
     * 这里既可以是图片的名字，也可以是视频的名字。根据type确定
     */
	public String url;
	
	/**
	 * Stores the given list object itself, so later changes the caller makes to that list show up
	 * here too.
	 */
	public HowToUse(String title, List<String> desc, String url, HowToUseUrlType type){
		super();
		this.title= title;
		this.desc = desc;
		this.url = url;
        this.howToUseUrlType = type;
	}

	public enum HowToUseUrlType implements Serializable {
		VIDEO,
        IMAGE
    }
}

/*
 * Holds one gallery image's fixed file path and a selected flag that GalleryActivity flips on each
 * tap.
 */
package com.evsanor.HelloRunner.mutiphotochoser.model;

/**
 * 图库里的一张图片：文件路径和是否已选中
 */
public class ImageBean {

	private final String path;
	private boolean selected;

	public ImageBean(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Base class holding the state that drawable annotations share: a type tag, name, remark and
 * reserved text, a lock flag, a button, the hit-test path and style values. Subclasses set objType
 * in their constructors, write the path while drawing and read the colors, recsize and textSize.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Path;
import android.graphics.Point;
import android.widget.Button;

public class DrawObject {
	/**
	 * @功能 绘制标注对象的父类
	 */
	
	protected DrawTypeEnum objType; // 区分是个绘图对象的标识
	private String name; // 绘图对象名称
	private String remark=""; // 绘图对象的说明描述
	private String reserved=""; // 保留字段
	/**
	 * Written by a subclass during drawing and read back for hit tests, so it matches the last
	 * drawn scale; null before the first draw.
	 */
	private Path ObjPath; // 绘图对象的绘画路径
	private int key; // 索引
	private boolean isLock; // 是否锁定
	
	/**
	 * Touch-down position in screen pixels, written by subclass ClickJudge and read by MoveObj.
	 */
	protected Point selectdowm; // 选择对象时的位置
	
	private  Button view;  // 对应的按钮
	
	protected boolean showLable; // 是否显示绘图标志（部分标注对象自带标注）
	protected int triangleColor = 0xFF086DD7; // 箭头三角形的颜色
	protected int lineColor = 0xFF086DD7; // 线段颜色
	/**
	 * Half side, in screen pixels, of the handle square around each point; subclasses do not scale
	 * it.
	 */
	protected int recsize = 30; // 显示的基本区域
	protected int textblackColor = 0xFF086DD7; // 文本背景色
	protected int textColor = 0XFFFFFFFF; // 文本颜色
	protected int textSize = 20; // 文字大小
	
	public DrawTypeEnum getObjType() {
		return objType;
	}

	public boolean isShowLable() {
		return showLable;
	}

	public void setShowLable(boolean showLable) {
		this.showLable = showLable;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

 
	public Path getObjPath() {
		return ObjPath;
	}

	public void setObjPath(Path objPath) {
		this.ObjPath = objPath;
	}

	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public boolean getLock() {
		return isLock;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	public Button getView() {
		return view;
	}

	public void setView(Button button) {
		this.view = button;
	}
	public void setTextSize(int TextSize) {
		this.textSize = TextSize;
	}
	public int getTextSize() {
		return textSize;
	}
}

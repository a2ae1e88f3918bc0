/*
 * Pairs a DrawObject with either a Button or an array of Points, each pairing set through its own
 * constructor. The getters hand back the same mutable references that were stored.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Point;
import android.widget.Button;

public class UnRuObject {

	private Button button;
	private DrawObject drawobj;

	private Point [] ObjectPoint;

	public Point [] getObjectPoint() {
		return ObjectPoint;
	}
	public void setObjectPoint(Point [] object) {
		this.ObjectPoint = object;
	}
	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public DrawObject getDrawobj() {
		return drawobj;
	}

	public void setDrawobj(DrawObject drawobj) {
		this.drawobj = drawobj;
	}

	public UnRuObject(Button button, DrawObject drawobj) {
		this.button = button;
		this.drawobj = drawobj;
	}
	public UnRuObject(DrawObject drawobj,Point [] object) {
		this.drawobj = drawobj;
		this.ObjectPoint=object;
	}

	/**
	 * Leaves both button and ObjectPoint null.
	 */
	public UnRuObject(DrawObject drawobj) {
		this.drawobj = drawobj;
	}
}

package com.norribex.client.Meterbox.iLDM.EditImage;

/**
 * Kind of an annotation object: each DrawObject subclass sets its own.
 */
public enum DrawTypeEnum {
	Line, Angle, Area, Volume
}

package com.norribex.dt265;

/**
 * CIE L*a*b* to sRGB for the colour swatches: Lab to XYZ (D65 white, Y in 0..100), then XYZ to
 * gamma-corrected sRGB, each channel clamped to 0..255.
 */
public class LabtoRGB {

	private static final double WHITE_X = 95.047;
	private static final double WHITE_Y = 100.0;
	private static final double WHITE_Z = 108.883;

	public static double[] Lab2XYZ(double[] lab) {
		double fy = (lab[0] + 16.0) / 116.0;
		double fx = fy + lab[1] / 500.0;
		double fz = fy - lab[2] / 200.0;
		return new double[] { WHITE_X * finv(fx), WHITE_Y * finv(fy), WHITE_Z * finv(fz) };
	}

	public static int[] XYZ2sRGB(double[] xyz) {
		double x = xyz[0] / 100.0;
		double y = xyz[1] / 100.0;
		double z = xyz[2] / 100.0;
		double r = 3.2406 * x - 1.5372 * y - 0.4986 * z;
		double g = -0.9689 * x + 1.8758 * y + 0.0415 * z;
		double b = 0.0557 * x - 0.2040 * y + 1.0570 * z;
		return new int[] { toByte(r), toByte(g), toByte(b) };
	}

	private static double finv(double t) {
		double delta = 6.0 / 29.0;
		return t > delta ? t * t * t : 3 * delta * delta * (t - 4.0 / 29.0);
	}

	private static int toByte(double linear) {
		double c = linear <= 0.0031308 ? 12.92 * linear : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;
		int v = (int) Math.round(c * 255);
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}

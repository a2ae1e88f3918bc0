package com.norribex.multimeter;

/**
 * One logged reading of the DT388: value, its text, unit text and time.
 */
public class Meter388LogSingleValueObj extends Meter9989LogSingleValueObj {
}

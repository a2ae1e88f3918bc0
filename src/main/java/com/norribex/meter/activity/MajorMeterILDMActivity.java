package com.norribex.meter.activity;

/**
 * The laser-distance notebook as the major builds start it: the same screen as MeterILDMActivity
 * under the name their routers use (same intent types and extras).
 */
public class MajorMeterILDMActivity extends MeterILDMActivity {
}

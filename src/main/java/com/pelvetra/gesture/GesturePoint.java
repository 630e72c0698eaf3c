package com.pelvetra.gesture;

/**
 * Element type of Utils.PointBuffer and Utils.mPointBuffer. Nothing creates or reads one yet.
 */
public class GesturePoint {
}

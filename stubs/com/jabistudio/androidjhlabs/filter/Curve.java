package com.jabistudio.androidjhlabs.filter;

/** Stand-in for the jabistudio Android port of JH Labs' Curve: the real com.jhlabs.image.Curve. */
public class Curve extends com.jhlabs.image.Curve {
}

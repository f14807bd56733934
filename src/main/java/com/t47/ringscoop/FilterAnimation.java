package com.t47.ringscoop;

/**
 * Tab3 declares a field of this type and never uses it.
 */
public class FilterAnimation {
}

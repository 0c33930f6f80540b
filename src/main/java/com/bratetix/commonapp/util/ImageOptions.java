/*
 * Declares an empty class with no fields or methods.
 */
package com.bratetix.commonapp.util;

public class ImageOptions {}

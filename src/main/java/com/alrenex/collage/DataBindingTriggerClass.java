/*
 * Declares an empty public class with no fields or methods.
 */
package com.alrenex.collage;

public class DataBindingTriggerClass {
}

/*
 * Declares an empty public class that carries no fields or methods.
 */
package com.alrenex.collage;

public class GoogleSignInEvent {
}

@file:JvmName("HashtagSpanKt")

package com.alrenex.collage

import com.alrenex.etils.etil.dpToPx

/**
 * Shared corner radius for HashtagSpan, converted from 5dp to pixels once when the file loads.
 */
val CORNER_RADIUS = 5f.dpToPx

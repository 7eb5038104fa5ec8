package com.alrenex.etils.eui

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces by font index. No font files ship with the app, so each index maps to a family the
 * platform has: index 10 is the thin face, every other index the medium one.
 */
object FontCache {

  const val THIN = 10

  /**
   * Each index's typeface is created on first request and then reused; the context is not used.
   */
  private val cache = mutableMapOf<Int, Typeface>()

  fun get(context: Context, index: Int): Typeface {
    return cache.getOrPut(index) {
      Typeface.create(if (index == THIN) "sans-serif-thin" else "sans-serif-medium", Typeface.NORMAL)
    }
  }
}

package com.alrenex.collage

import android.content.Context

import com.alrenex.collage.model.TodoFS
import com.alrenex.etils.etil.Etil
import com.alrenex.etils.extensions.attributeColor
import com.alrenex.etils.extensions.color
import com.alrenex.etils.extensions.intArray

class ColorHelper(private val context: Context) {

  fun getTodoTextColor(todo: TodoFS): Int {
    return when (todo.isCompleted) {
      true -> getTodoTextColorCompleted()
      else -> getTodoTextColorNotCompleted()
    }
  }

  fun getTodoTextColorCompleted(): Int {
    return context.attributeColor(R.attr.fgPrimary)
  }

  fun getTodoTextColorNotCompleted(): Int {
    return context.attributeColor(R.attr.fgPrimaryT35)
  }

  companion object {

    /**
     * Eight start/end color resource pairs; a pair is only turned into color ints once it is
     * picked.
     */
    private val gradients = arrayOf(
        R.color.collage_red_gradient_start to R.color.collage_red_gradient_end,
        R.color.collage_orange_gradient_start to R.color.collage_orange_gradient_end,
        R.color.collage_yellow_gradient_start to R.color.collage_yellow_gradient_end,
        R.color.collage_green_gradient_start to R.color.collage_green_gradient_end,
        R.color.collage_light_blue_gradient_start to R.color.collage_light_blue_gradient_end,
        R.color.collage_blue_gradient_start to R.color.collage_blue_gradient_end,
        R.color.collage_purple_gradient_start to R.color.collage_purple_gradient_end,
        R.color.collage_pink_gradient_start to R.color.collage_pink_gradient_end
    )

    fun generateRandomGradient(context: Context): Pair<Int, Int> {
      // Asks for an index between 0 and gradients.size - 1, which is 0 to 7 here, so any of the
      // eight pairs can be chosen.
      val randomNumberInRange = Etil.getRandomNumberInRange(0, gradients.size - 1)
      val gradientReference = gradients[randomNumberInRange]
      return context.color(gradientReference.first) to context.color(gradientReference.second)
    }

    fun getRandomColorAndDarkenedColor(context: Context, callback: (Int, Int) -> Unit) {
      val colorInts = context.intArray(R.array.collection_colors)
      val darkenedColorInts = context.intArray(R.array.darkened_collection_colors)
      // One index serves both arrays, so darkened_collection_colors must hold at least as many
      // entries as collection_colors, in matching order; an empty collection_colors makes random()
      // throw.
      val randomIndex = colorInts.indices.random()
      val randomColorInt = colorInts[randomIndex]
      val randomDarkenedColorInt = darkenedColorInts[randomIndex]
      callback(randomColorInt, randomDarkenedColorInt)
    }

    fun getColors(context: Context): List<Int> {
      return context.intArray(R.array.collection_colors).toList()
    }

    fun getDarkenedColors(context: Context): List<Int> {
      return context.intArray(R.array.darkened_collection_colors).toList()
    }
  }

}

/*
 * Tracks morning and evening active counts and posts a SectionCompletedConfettiEvent on the
 * default EventBus when a section goes from 2 to 3. Callers store the counts with
 * updateMorningAndEveningCount before calling onKeyboardDonePressed.
 */
package com.alrenex.collage

import com.alrenex.collage.eventbus.SectionCompletedConfettiEvent

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * When a section has all 3 items completed, we will launch a
 * confetti explosion animation.
 */
class CompletionConfettiAnimator {

  /**
   * Because these start at -1, no confetti can fire until counts are stored.
   */
  var morningCount = -1
  var eveningCount = -1

  // Records the current counts that the next onKeyboardDonePressed compares against
  fun updateMorningAndEveningCount(activeMorningCount: Int, activeEveningCount: Int) {
    Timber.d("onFocusGained() morning old $morningCount")
    Timber.d("onFocusGained() evening old $eveningCount")
    morningCount = activeMorningCount
    eveningCount = activeEveningCount
  }

  fun onKeyboardDonePressed(newActiveMorningCount: Int, newActiveEveningCount: Int) {

    Timber.d("onKeyboardDonePressed() morning old $morningCount new $newActiveMorningCount")
    Timber.d("onKeyboardDonePressed() evening old $eveningCount new $newActiveEveningCount")

    // Only an exact step from 2 to 3 fires: 2 then 3 does, but 1 then 3 does not. The stored
    // counts are not changed here.
    if (morningCount == 2 && newActiveMorningCount == 3) {
      launchMorningConfetti()
    }

    if (eveningCount == 2 && newActiveEveningCount == 3) {
      launchEveningConfetti()
    }
  }

  private fun launchMorningConfetti() {
    EventBus.getDefault().post(SectionCompletedConfettiEvent(true))
  }

  private fun launchEveningConfetti() {
    EventBus.getDefault().post(SectionCompletedConfettiEvent(false))
  }
}

/*
 * Event carrying whether a completed section's confetti is for the morning.
 */
package com.alrenex.collage.eventbus

data class SectionCompletedConfettiEvent(var forMorning: Boolean)

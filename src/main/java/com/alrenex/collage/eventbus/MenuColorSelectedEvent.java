package com.alrenex.collage.eventbus;

/**
 * Event carrying the color selected in a menu.
 */
public class MenuColorSelectedEvent {

  /**
   * Public and mutable, so a receiver can read or change the color after posting.
   */
  public int selectedColor;

  public MenuColorSelectedEvent(int selectedColor) {
    this.selectedColor = selectedColor;
  }

}

/*
 * Callback interface receiving a Spring on update, rest, activation and end-state change.
 */
package com.selderex.library.widget.togglebutton;

public interface SpringListener {
  void onSpringUpdate(Spring spring);
  void onSpringAtRest(Spring spring);
  void onSpringActivate(Spring spring);
  void onSpringEndStateChange(Spring spring);
}

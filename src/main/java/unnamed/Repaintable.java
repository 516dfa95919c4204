/*
 * A one-method callback, usable as a lambda, that requests a repaint.
 */
package unnamed;

@FunctionalInterface
interface Repaintable {
   void repaint();
}

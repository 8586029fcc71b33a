/*
 * Single-method callback that hands over one value typed only as Object.
 */
package unnamed;

public interface ValueReceiver {
  void accept(Object value);
}

/*
 * Both constructors pass 0 to BaseAction, so the int argument is discarded.
 */
package unnamed;

public abstract class BaseNoArgAction extends BaseAction {
    public BaseNoArgAction() {
        super(0);
    }

    public BaseNoArgAction(int ignored) {
        super(0);
    }
}

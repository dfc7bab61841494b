/**
 * Places the children of a container and answers its preferred size.
 */
public abstract class LayoutManager {

    public abstract void layoutChildren(Form2 parent);

    public abstract ImageSize preferredSize(Form2 parent);

    /**
     * @return whether the children may lie on each other
     */
    public boolean isOverlapping() {
        return false;
    }

    /**
     * Takes note of the constraint of a child added to the container.
     */
    public void addLayoutComponent(Object constraint, Item2 item, Form2 parent) {
    }

    public void removeLayoutComponent(Item2 item) {
    }

    /**
     * @return the constraint a child was added with, or null
     */
    public Object getConstraint(Item2 item) {
        return null;
    }

    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass();
    }

    public int hashCode() {
        return getClass().getName().hashCode();
    }
}

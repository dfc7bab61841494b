/**
 * Tracks a drag over a PagedContainer's list and snaps the list to a page when the drag ends. A
 * mode 0 instance sets the owner's dragging flag when the event point is inside the list. A mode 1
 * instance clears that flag and, in scroll modes 0 and 1, animates to the next page, the previous
 * page or back to the current one. Both modes share the owner's dragging, page, scrollMode and
 * motion fields, so the press listener must run before the release listener.
 */
final class PositionListener
        implements ActionSource {

    /**
     * Fixed at construction. 0 handles the start of a drag and 1 handles its end; any other value
     * does nothing.
     */
    private final int mode;

    private final PagedContainer owner;

    PositionListener(PagedContainer owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    public final void onUpdate(ActionEvent evt) {
        int distY;
        switch (mode) {

            case 0: {
                if (owner.list.contains(evt.getX(),
                        evt.getY())) {
                    owner.dragging = true;
                    return;
                }
                break;
            }
            case 1: {
                // Acts only after a mode 0 event began a drag. The flag is cleared first, so a
                // second release does nothing.
                if (owner.dragging) {
                    owner.dragging = false;
                    if (owner.scrollMode != 0
                            && owner.scrollMode != 1) {
                        break;
                    }
                    // How far the scroll has moved from the top of the current page. Any pending
                    // motion span is added.
                    distY = owner.list.getScrollOffset()
                            - owner.list.getItem(owner.page).getY();
                    if (owner.motion != null) {
                        distY += owner.motion.getEnd()
                                - owner.motion.getStart();
                    }
                    // With no movement there is no animation at all.
                    if (distY != 0) {
                        // a drag longer than a third of the view flips to the next or previous page
                        if (owner.getViewHeight()
                                / Math.abs(distY) < 3) {
                            // The page stays within 0 and size - 1. At either end, the animation
                            // goes back to the same page.
                            if (distY > 0 && owner.page < owner.list.size() - 1) {
                                owner.page++;
                            } else if (distY < 0 && owner.page > 0) {
                                owner.page--;
                            }
                            owner.list.animateScroll(owner.list.getScrollOffset(),
                                    owner.list.getItem(owner.page).getY());
                            return;
                        }
                        // A short drag animates back to the top of the current page.
                        owner.list.animateScroll(owner.list.getScrollOffset(),
                                owner.list.getItem(owner.page).getY());
                    }
                }
                break;
            }
        }

    }

}

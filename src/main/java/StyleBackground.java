/**
 * Paints a component's background from its current style and, as an animation, moves the component
 * by two tweens. paint(Painter, Bounds) chooses by background type: without an image a gradient, a
 * solid fill or nothing; with an image a stretched copy, tiles, or one copy at an anchor over a
 * solid fill. animate copies the tweens' values into the component offset and repaints, and once
 * the tweens are absent or finished removes itself from the screen's animations and clears the
 * offset.
 */
class StyleBackground implements Animated, ResultCallback {
    private final Item2 component;

    public StyleBackground(Item2 component) {
        this.component = component;
    }

    public final void paint(Painter g, Bounds bounds) {
        LayoutParams style = this.component.getStyle();
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getSize().getWidth();
        int height = bounds.getSize().getHeight();
        // An empty or negative area draws nothing.
        if (width > 0 && height > 0) {
            Bitmap image;
            if ((image = style.getImage()) == null) {
                // Without an image, types 6 and 7 draw a gradient between the style's two colours,
                // differing only in the flag passed to drawRgbRegion; any type above 7 is a plain
                // fill.
                if (style.getBackgroundType() >= 6) {
                    switch (style.getBackgroundType()) {
                        case 6:
                            g.drawRgbRegion(style.getGradientStart(), style.getGradientEnd(), x, y, width, height, false);
                            return;
                        case 7:
                            g.drawRgbRegion(style.getGradientStart(), style.getGradientEnd(), x, y, width, height, true);
                            return;
                        default:
                            g.setColor(style.getBackgroundColor());
                            g.fillRect(x, y, width, height, style.getFillMode());
                            return;
                    }
                }
                if (style.getBackgroundType() == 0) {
                    return;
                }
                // Types 1 to 5 without an image fill only when the fill mode is -1; other modes
                // draw nothing.
                if (style.getFillMode() == -1) {
                    g.setColor(style.getBackgroundColor());
                    g.fillRect(x, y, width, height, style.getFillMode());
                    return;
                }
            } else {
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                // 1 stretches, 2-4 and 29-32 tile, 20-28 place the image once at an anchor
                switch (style.getBackgroundType()) {
                    case 1:
                        if (imageWidth != width || imageHeight != height) {
                            // The scaled copy replaces the style's image, so later paints at the
                            // same size skip scaling, and after a resize the already scaled copy
                            // is scaled again; the draws read style.getImage() so they use the
                            // current copy.
                            style.setImage(image.scale(width, height));
                        }
                        g.drawImage(style.getImage(), x, y);
                        return;
                    case 2:
                        // Tiles with no background fill; the <= bound draws one more tile when the
                        // size is an exact multiple, e.g. width 90 with 30-pixel tiles draws at 0,
                        // 30, 60 and 90.
                        for (int i = 0; i <= width; i += imageWidth) {
                            for (int j = 0; j <= height; j += imageHeight) {
                                g.drawImage(style.getImage(), x + i, y + j);
                            }
                        }
                        return;
                    case 3:
                        // Types 3 and 4 fill the area first, then draw a column of copies down the
                        // left edge or a row along the top.
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        for (int i = 0; i <= height; i += imageHeight) {
                            g.drawImage(style.getImage(), x, y + i);
                        }
                        return;
                    case 4:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        for (int i = 0; i <= width; i += imageWidth) {
                            g.drawImage(style.getImage(), x + i, y);
                        }
                        return;
                    case 20:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        // Centring halves each size separately: width 100 with a 30-pixel image
                        // puts it at x + 35.
                        g.drawImage(style.getImage(), x + (width / 2 - imageWidth / 2), y);
                        return;
                    case 21:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        g.drawImage(style.getImage(), x + (width / 2 - imageWidth / 2), y + (height - imageHeight));
                        return;
                    case 22:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        g.drawImage(style.getImage(), x, y + (height / 2 - imageHeight / 2));
                        return;
                    case 23:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        // Right-hand anchors subtract the image width: width 100 with a 30-pixel
                        // image gives x + 70.
                        g.drawImage(style.getImage(), x + width - imageWidth, y + (height / 2 - imageHeight / 2));
                        return;
                    case 24:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        g.drawImage(style.getImage(), x + (width / 2 - imageWidth / 2), y + (height / 2 - imageHeight / 2));
                        return;
                    case 25:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        g.drawImage(style.getImage(), x, y);
                        return;
                    case 26:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        g.drawImage(style.getImage(), x + width - imageWidth, y);
                        return;
                    case 27:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        g.drawImage(style.getImage(), x, y + (height - imageHeight));
                        return;
                    case 28:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        g.drawImage(style.getImage(), x + width - imageWidth, y + (height - imageHeight));
                        return;
                    case 29:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        for (int i = 0; i <= width; i += imageWidth) {
                            // Example: height 50 with a 20-pixel image puts the row at y + 15.
                            g.drawImage(style.getImage(), x + i, y + (height - imageHeight) / 2);
                        }
                        return;
                    case 30:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        for (int i = 0; i <= width; i += imageWidth) {
                            g.drawImage(style.getImage(), x + i, y + (height - imageHeight));
                        }
                        return;
                    case 31:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        for (int i = 0; i <= height; i += imageHeight) {
                            g.drawImage(style.getImage(), x + (width / 2 - imageWidth / 2), y + i);
                        }
                        return;
                    case 32:
                        g.setColor(style.getBackgroundColor());
                        g.fillRect(x, y, width, height, style.getFillMode());
                        for (int i = 0; i <= height; i += imageHeight) {
                            g.drawImage(style.getImage(), x + width - imageWidth, y + i);
                        }
                        return;
                    // Image types not listed above draw nothing.
                    default:
                        break;
                }
            }
            return;
        }
    }

    public final boolean animate() {
        // With motionX unset, the first call removes the animation and clears the offset; motionY
        // is read only when motionX is set.
        if (motionX == null || motionX.isFinished() && motionY.isFinished()) {
            component.getScreen().removeAnimation(this);
            component.setOffset((Point) null);
            component.getScreen().repaint();
            return false;
        }
        component.setOffset(new Point(motionX.getValue(), motionY.getValue()));
        component.getScreen().repaint();
        return false;
    }

    /**
     * The single-argument paint draws nothing.
     */
    public final void paint(Painter g) {}

    // the motion of the item's content while its background slides, none by default
    private Tween motionX;
    private Tween motionY;
}

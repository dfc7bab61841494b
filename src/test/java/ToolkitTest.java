import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The toolkit's rules: layouts, focus moves and scrolling, the routing of commands and touches,
 * the resource bundle.
 */
public class ToolkitTest {
    private final Vector events = new Vector();

    static {
        // lcdui fonts are measured by the emulator's device
        if (org.microemu.device.DeviceFactory.getDevice() == null) {
            final org.microemu.device.FontManager fonts = new org.microemu.device.j2se.J2SEFontManager();
            org.microemu.device.impl.DeviceImpl device = new org.microemu.device.j2se.J2SEDevice();
            try {
                device.init(new org.microemu.EmulatorContext() {
                    public org.microemu.DisplayComponent getDisplayComponent() { return null; }
                    public org.microemu.device.InputMethod getDeviceInputMethod() { return null; }
                    public org.microemu.device.DeviceDisplay getDeviceDisplay() { return null; }
                    public org.microemu.device.FontManager getDeviceFontManager() { return fonts; }
                    public java.io.InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
                    public boolean platformRequest(String url) { return false; }
                });
            } catch (RuntimeException e) {
                // the skin of the device is not needed: its fonts are set before it is read
            }
            org.microemu.device.DeviceFactory.setDevice(device);
        }
    }

    private static Item2 box(int w, int h) {
        Item2 item = new Item2();
        item.setPreferredWidth(w);
        item.setPreferredHeight(h);
        return item;
    }

    private static Form2 form(LayoutManager layout, int w, int h) {
        Form2 form = new Form2(layout);
        form.getLayoutParams().setPaddingArray(new int[] {0, 0, 0, 0});
        form.setWidth(w);
        form.setHeight(h);
        return form;
    }

    private static String bounds(Item2 item) {
        return item.getX() + "," + item.getY() + " " + item.getWidth() + "x" + item.getHeight();
    }

    @Test
    public void layoutsPlaceChildrenWithTheirMargins() {
        Form2 row = form(new BoxLayout(1), 200, 50);
        Item2 a = box(30, 10);
        Item2 b = box(40, 20);
        b.getLayoutParams().setMarginArray(new int[] {1, 2, 3, 4});
        row.add(a);
        row.add(b);
        row.revalidate();
        assertEquals("0,0 30x50", bounds(a));
        assertEquals("33,1 40x47", bounds(b));
        assertEquals(77, row.getPreferredWidth());

        Form2 column = form(new BoxLayout(2), 100, 100);
        Item2 c = box(30, 10);
        Item2 d = box(40, 20);
        column.add(c);
        column.add(d);
        column.revalidate();
        assertEquals("0,10 100x20", bounds(d));

        Form2 border = form(new BorderLayout(), 100, 100);
        Item2 n = box(10, 15);
        Item2 s = box(10, 5);
        Item2 w = box(20, 1);
        Item2 center = box(1, 1);
        border.add("North", n);
        border.add("South", s);
        border.add("West", w);
        border.add("Center", center);
        border.revalidate();
        assertEquals("0,95 100x5", bounds(s));
        assertEquals("20,15 80x80", bounds(center));

        Form2 flow = form(new FlowLayout(), 130, 100);
        Item2 f1 = box(60, 10);
        Item2 f2 = box(60, 12);
        Item2 f3 = box(60, 10);
        flow.add(f1);
        flow.add(f2);
        flow.add(f3);
        flow.revalidate();
        assertEquals("0,1 60x10", bounds(f1));
        assertEquals("0,12 60x10", bounds(f3));
    }

    private Shell shellWith(Item2[] items, int height) {
        Shell shell = new Shell();
        Form2 content = new Form2(new BoxLayout(2));
        content.setScrollable(true);
        for (int i = 0; i < items.length; i++) {
            content.add(items[i]);
        }
        shell.setLayout(new BorderLayout());
        shell.add("Center", content);
        shell.setWidth(100);
        shell.setHeight(height);
        shell.revalidate();
        return shell;
    }

    @Test
    public void focusMovesAmongFocusableItemsAndStaysVisible() {
        Item2[] items = new Item2[6];
        for (int i = 0; i < items.length; i++) {
            items[i] = box(50, 30);
            items[i].setFocusable(i != 1);
        }
        Shell shell = shellWith(items, 100);
        shell.setFocus(items[0]);
        shell.traverse(Canvas.DOWN, 0);
        assertSame(items[2], shell.getFocused());
        assertTrue(items[2].isFocused() && !items[0].isFocused());
        shell.traverse(Canvas.UP, 0);
        assertSame(items[0], shell.getFocused());
        items[0].setDownNeighbor(items[5]);
        shell.traverse(Canvas.DOWN, 0);
        assertSame(items[5], shell.getFocused());
        Form2 content = items[5].getParent();
        assertTrue(content.getScrollOffset() > 0);
        assertTrue(items[5].getY() + items[5].getHeight() <= content.getScrollOffset() + content.getHeight());
    }

    @Test
    public void commandsAndTouchesReachTheirListeners() {
        final Button button = new Button("b");
        button.addListener(new ActionSource() {
            public void onUpdate(ActionEvent e) {
                events.addElement("button");
            }
        });
        Shell shell = shellWith(new Item2[] {button}, 200);
        shell.addActionSource(new ActionSource() {
            public void onUpdate(ActionEvent e) {
                events.addElement("pointer " + e.getX() + "," + e.getY());
            }
        });
        int x = button.getScreenX() + 1;
        int y = button.getScreenY() + 1;
        shell.pointerPressed(x, y);
        shell.pointerReleased(x, y);
        assertEquals("button", events.elementAt(0));
        assertEquals("pointer " + x + "," + y, events.elementAt(1));

        events.removeAllElements();
        Command2 withListener = new Command2(4, 0, new ActionSource2() {
            public void onCommand(ActionEvent e, Command2 c) {
                events.addElement("listener " + c.labelId);
            }
        });
        shell.addCommand(withListener, 0);
        shell.addCommand(new Command2(7, 1), 1);
        shell.attach(new ActionSource() {
            public void onUpdate(ActionEvent e) {
                events.addElement("screen " + ((Command2) e.getSource()).labelId);
            }
        });
        assertTrue(shell.handleSoftKey(-6));
        assertTrue(shell.handleSoftKey(-7));
        assertTrue(!shell.handleSoftKey(-5));
        assertEquals("listener 4", events.elementAt(0));
        assertEquals("screen 7", events.elementAt(1));
        assertEquals(2, events.size());
    }

    @Test
    public void pressedButtonShowsItsPressedImage() {
        Button button = new Button("b");
        Bitmap pressed = new Bitmap(null);
        button.setPressedImage(pressed);
        button.setPressed();
        assertSame(pressed, button.peekIcon());
    }

    @Test
    public void sliderDraggedPastItsEndsStaysInRange() {
        SliderComponent slider = new SliderComponent();
        slider.enableDrag();
        shellWith(new Item2[] {slider}, 100);
        slider.pointerDragged(slider.getScreenX() + slider.getWidth() + 50, 1);
        assertEquals(100, slider.getValue());
        slider.pointerDragged(slider.getScreenX() - 50, 1);
        assertEquals(0, slider.getValue());
    }

    @Test
    public void dragPastTheLastPageStaysOnIt() {
        PagedContainer pages = new PagedContainer(0);
        pages.add(box(10, 10));
        pages.setHeight(100);
        pages.dragging = true;
        pages.motion = new Tween(0, 100, 1L); // dragged on past the last page
        new PositionListener(pages, 1).onUpdate(new ActionEvent(pages, 0, 0));
        assertEquals(0, pages.page);
    }

    @Test
    public void labelScrollingBeforeItHasAScreenTakesAStyle() {
        TextLabel label = new TextLabel("text");
        label.startScrolling(100, true);
        form(new BoxLayout(2), 100, 20).add(label); // its style is updated on the way to a screen
        assertTrue(label.isAnimating());
    }

    private static final class Bundle extends Callback {
        Bundle(byte[] data) throws IOException {
            readFrom(new ByteArrayInputStream(data));
        }
    }

    @Test
    public void resourceBundleGivesImagesAndData() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3);
        String[] names = {"second", "first"};
        for (int i = 0; i < names.length; i++) {
            out.writeByte(0);
            out.writeUTF(names[i]);
            out.writeInt(2);
            out.write(new byte[] {1, 2});
        }
        out.writeByte(2);
        out.writeUTF("0");
        out.writeInt(3);
        out.write(new byte[] {7, 8, 9});
        Bundle bundle = new Bundle(bytes.toByteArray());
        assertEquals("second", bundle.getNames().elementAt(0));
        assertEquals(2, bundle.getNames().size());
        assertEquals(9, bundle.getData("0")[2]);
        assertTrue(bundle.getImage("first") instanceof LoadedBitmap);
        assertNull(bundle.getImage("0"));
        assertNull(bundle.getFontSpec("small"));
    }
}

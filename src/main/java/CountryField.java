import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Form item showing the selected country; selecting it opens the country list.
 */
public final class CountryField extends CustomItem {

    /** Name of the selected country. */
    public String countryName;

    private int width;
    private PDATourGolf golf;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Creates the item.
     *
     * @param label item label
     * @param width available width
     * @param name country shown
     * @param golf PDATourGolf midlet
     */
    public CountryField(String label, int width, String name, PDATourGolf golf) {
        super(label);
        this.width = width;
        this.countryName = name;
        this.golf = golf;
    }

    /**
     * The minimum is half the given width; the preferred width is 10 pixels less than the full
     * width.
     */
    protected int getMinContentWidth() {
        return width / 2;
    }

    protected int getMinContentHeight() {
        // Font height plus 4 leaves room for the 2-pixel text inset and the border.
        return font.getHeight() + 4;
    }

    protected int getPrefContentWidth(int height) {
        return width - 10;
    }

    protected int getPrefContentHeight(int width) {
        return font.getHeight() + 4;
    }

    protected void paint(Graphics g, int w, int h) {
        g.setColor(0xFFFFFF);
        // The fill and the outline both end at w-1 and h-1, so the border sits on the item's edge.
        g.fillRect(0, 0, w - 1, h - 1);
        g.setColor(0x909090);
        g.drawRect(0, 0, w - 1, h - 1);
        g.setColor(0x000000);
        g.setFont(font);
        // countryName must not be null, because drawString throws on a null string.
        g.drawString(countryName, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        // Only FIRE opens the list; every other key is ignored here.
        if (getGameAction(keyCode) == Canvas.FIRE) {
            selectCountry();
        }
    }

    protected void pointerPressed(int x, int y) {
        // A touch anywhere on the item opens the list.
        selectCountry();
    }

    /*
     * Downloads the countries; the country list returns to the form.
     */
    private void selectCountry() {
        // The title is set before the loader starts, so it is in place when the list hands back to
        // the form.
        golf.courseMenu.pendingTitle = "Submit new Course";
        golf.loader = new ProgressScreen(golf, new CourseListLoader(golf), "Downloading Countries...");
    }
}

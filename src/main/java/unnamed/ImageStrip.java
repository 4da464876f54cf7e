package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Square frames side by side in one image, as wide as the image is high. */
public final class ImageStrip {
    public final Image image;
    public final int size;

    private ImageStrip(Image image) {
        this.image = image;
        this.size = image.getHeight();
    }

    /** A copy that shares the other strip's image. */
    public ImageStrip(ImageStrip other) {
        this.image = other.image;
        this.size = other.size;
    }

    /** Loads "<path>.png"; a missing image gives null. */
    public static ImageStrip load(String path) {
        Image image = DataReader.loadImage(path);
        return image == null ? null : new ImageStrip(image);
    }

    /** Frame frame with its top left at x, y. */
    public final void draw(Graphics g, int x, int y, int frame) {
        g.drawRegion(image, frame * size, 0, size, size, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}

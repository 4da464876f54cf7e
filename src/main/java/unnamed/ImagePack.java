package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * An animated sprite read from "<path>.hy", in the layout of the stage object files (cells, frame
 * parts, run-length sequences, bounds), with its image "<path>.png".
 */
public final class ImagePack extends AnimatedSprite {
    public ImagePack(Image image, byte[][] cells, byte[][][] parts, byte[][] frames, short[][] bounds) {
        super(image, cells, parts, frames, bounds);
    }

    /** A missing or short file gives null. */
    public static ImagePack load(String path) {
        try {
            DataInputStream in = new DataInputStream(ImagePack.class.getResourceAsStream(path + ".hy"));
            byte[][] cells = new byte[in.readUnsignedByte()][4];
            for (int i = 0; i < cells.length; i++) {
                in.readFully(cells[i]);
            }
            byte[][][] parts = new byte[in.readUnsignedByte()][][];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = new byte[in.readUnsignedByte()][4];
                for (int j = 0; j < parts[i].length; j++) {
                    in.readFully(parts[i][j]);
                }
            }
            byte[][] frames = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < frames.length; i++) {
                // Run lengths in the first half, the values in the second.
                byte[] packed = new byte[in.readUnsignedByte()];
                in.readFully(packed);
                int runs = packed.length >> 1;
                int size = 0;
                for (int j = 0; j < runs; j++) {
                    size += packed[j];
                }
                frames[i] = new byte[size];
                for (int j = 0, k = 0; j < runs; j++) {
                    for (int n = 0; n < packed[j]; n++) {
                        frames[i][k++] = packed[runs + j];
                    }
                }
            }
            short[][] bounds = DataReader.readShort2D(in);
            in.close();
            return new ImagePack(DataReader.loadImage(path), cells, parts, frames, bounds);
        } catch (Exception e) {
            return null;
        }
    }

    public final void readExtra(byte[] record) {
    }

    public final void updateLogic() {
    }
}

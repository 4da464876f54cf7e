package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Table readers and writers for the data files and saves, images, random numbers and the
 * fixed-point trigonometry (values scaled by 1024, angles in degrees, y pointing down). Every table
 * starts with a short count, and every row of a 2D table with a short length.
 */
public final class DataReader {
    private static final Random random = new Random();
    /** cos and sin of 0..359, worked out once for angleTo, which runs every step and shot. */
    private static final int[] COS = new int[360];
    private static final int[] SIN = new int[360];

    static {
        for (int angle = 0; angle < 360; angle++) {
            COS[angle] = cos(angle);
            SIN[angle] = sin(angle);
        }
    }

    /** Loads "<path>.png"; a missing image gives null. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    /** A random value from min to max, both included. */
    public static int nextInt(int min, int max) {
        return min + (random.nextInt() >>> 1) % (max - min + 1);
    }

    /** Two bytes, high first, as a signed 16-bit value. */
    public static int bytesToInt(byte high, byte low) {
        return (short) (((high & 255) << 8) | (low & 255));
    }

    public static int cos(int angle) {
        return (int) (Math.cos(Math.toRadians(angle)) * 1024);
    }

    public static int sin(int angle) {
        return (int) (Math.sin(Math.toRadians(angle)) * 1024);
    }

    /**
     * The direction of (dx, dy) from 0 to 359: 0 right, 90 down, 180 left, 270 up. It is the angle
     * whose cos and sin point most nearly along (dx, dy).
     */
    public static int angleTo(int dx, int dy) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int angle = 0; angle < 360; angle++) {
            long dot = (long) dx * COS[angle] + (long) dy * SIN[angle];
            if (dot > bestDot) {
                bestDot = dot;
                best = angle;
            }
        }
        return best;
    }

    public static String[] readStringArray(DataInputStream in) throws IOException {
        String[] table = new String[in.readShort()];
        for (int i = 0; i < table.length; i++) {
            table[i] = in.readUTF();
        }
        return table;
    }

    public static byte[] readByteArray(DataInputStream in) throws IOException {
        byte[] row = new byte[in.readShort()];
        in.readFully(row);
        return row;
    }

    public static byte[][] readByte2D(DataInputStream in) throws IOException {
        byte[][] table = new byte[in.readShort()][];
        for (int i = 0; i < table.length; i++) {
            table[i] = readByteArray(in);
        }
        return table;
    }

    public static byte[][][] readByte3D(DataInputStream in) throws IOException {
        byte[][][] table = new byte[in.readShort()][][];
        for (int i = 0; i < table.length; i++) {
            table[i] = readByte2D(in);
        }
        return table;
    }

    public static short[][] readShort2D(DataInputStream in) throws IOException {
        short[][] table = new short[in.readShort()][];
        for (int i = 0; i < table.length; i++) {
            table[i] = new short[in.readShort()];
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = in.readShort();
            }
        }
        return table;
    }

    public static short[][][] readShort3D(DataInputStream in) throws IOException {
        short[][][] table = new short[in.readShort()][][];
        for (int i = 0; i < table.length; i++) {
            table[i] = readShort2D(in);
        }
        return table;
    }

    public static boolean[] readBoolArray(DataInputStream in) throws IOException {
        boolean[] row = new boolean[in.readShort()];
        for (int i = 0; i < row.length; i++) {
            row[i] = in.readBoolean();
        }
        return row;
    }

    public static void writeByteArray(DataOutputStream out, byte[] row) throws IOException {
        out.writeShort(row.length);
        out.write(row);
    }

    public static void writeShort2D(DataOutputStream out, short[][] table) throws IOException {
        out.writeShort(table.length);
        for (int i = 0; i < table.length; i++) {
            out.writeShort(table[i].length);
            for (int j = 0; j < table[i].length; j++) {
                out.writeShort(table[i][j]);
            }
        }
    }

    public static void writeShort3D(DataOutputStream out, short[][][] table) throws IOException {
        out.writeShort(table.length);
        for (int i = 0; i < table.length; i++) {
            writeShort2D(out, table[i]);
        }
    }

    public static void writeBoolArray(DataOutputStream out, boolean[] row) throws IOException {
        out.writeShort(row.length);
        for (int i = 0; i < row.length; i++) {
            out.writeBoolean(row[i]);
        }
    }
}

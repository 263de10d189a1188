package app.lang;

/**
 * Plain mutable size holder; padding and density stay at zero until assigned by the caller.
 */
public class Dimensions {
    public int width;
    public int height;
    public int paddingX;
    public int paddingY;
    public float density;
    // Text span style, used when width and height hold a span's start and end offsets
    public int color;
    public float relativeSize;
    public int style;

    public Dimensions(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}

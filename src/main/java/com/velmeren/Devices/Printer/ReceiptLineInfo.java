/*
 * Describes one line of a receipt: text, a table of column lines, an image, or a non-text element
 * such as a QR code, barcode, separator, line feed or cut. Each constructor sets its own subset of
 * fields and leaves the rest at the field defaults: TEXT, REGULAR, PRIMARY, left alignment,
 * DEFAULT style and weight 0.5. Text constructors chain down to the five-argument one. A table
 * nests ReceiptLineInfo instances as its columns, and each column keeps its own font settings.
 */
package com.velmeren.Devices.Printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReceiptLineInfo {
    /**
     * Each size holds a width and a height value read through getFontWidth and getFontHeight;
     * MEDIUM_NARROW has width 1 and height 2, and MEDIUM_WIDE the reverse.
     */
    public enum FontSize {
        REGULAR(1, 1),
        MEDIUM_NARROW(1, 2),
        MEDIUM_WIDE(2, 1),
        LARGE(2, 2),

        EXTRA_LARGE(3, 3);

        private int mWidth;
        private int mHeight;

        FontSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getFontWidth() {
            return mWidth;
        }

        public int getFontHeight() {
            return mHeight;
        }
    }

    public enum Type {
        TEXT, QRCODE, BARCODE, TABLE, SEPARATOR, LINE_FEED, LINE_CUT, IMAGE;

        /**
         * True for TEXT, TABLE and SEPARATOR; false for QRCODE, BARCODE, LINE_FEED, LINE_CUT and
         * IMAGE.
         */
        public boolean isRelatedToText() {
            return this == Type.TEXT || this == Type.TABLE || this == Type.SEPARATOR;
        }
    }

    public enum FontColor {
        PRIMARY,
        SECONDARY
    }

    public enum FontAlignment {
        ALIGNMENT_LEFT,
        ALIGNMENT_CENTER,
        ALIGNMENT_RIGHT
    }

    public enum FontStyle {
        DEFAULT,
        BOLD,
        UNDERLINE
    }

    public enum TypeFace {
        NORMAL(0), BOLD(1);

        private final int type;

        TypeFace(int type) {
            this.type = type;
        }

        /**
         * Returns the number given to the constant: 0 for NORMAL and 1 for BOLD.
         */
        public int getType() {
            return type;
        }
    }

    private Type mType = Type.TEXT;
    private String mText;
    private FontSize mFontSize = FontSize.REGULAR;
    private FontColor mFontColor = FontColor.PRIMARY;
    private FontAlignment mFontAlignment = FontAlignment.ALIGNMENT_LEFT;
    private FontStyle mFontStyle = FontStyle.DEFAULT;
    /**
     * Stays 0.5 unless a constructor taking a weight or setWeight changes it.
     */
    private Double mWeight = 0.5d; // Used for table

    /**
     * Stays empty unless the table constructor replaces it.
     */
    private List<ReceiptLineInfo> mColumns = new ArrayList<>(); // Used for table

    private Bitmap mBitmap; // Used for image

    //region == Constructors ==

    // 1 constructor with font size, font style, font alignment, weight and text
    public ReceiptLineInfo(FontSize fontSize, FontStyle fontStyle, FontAlignment alignment, Double weight, String text) {
        mFontStyle = fontStyle;
        mFontSize = fontSize;
        mFontAlignment = alignment;
        mWeight = weight;
        mText = text;
    }

    // 2 constructors with only text
    public ReceiptLineInfo(String text) {
        // Only the text is set; every other field keeps its default.
        mText = text;
    }

    public ReceiptLineInfo(FontAlignment alignment, String text) {
        this(FontSize.REGULAR, FontStyle.DEFAULT, alignment, text);
    }

    // 3 constructors with font size, font style, font alignment and text are optional
    public ReceiptLineInfo(FontSize fontSize, String text) {
        this(fontSize, FontStyle.DEFAULT, FontAlignment.ALIGNMENT_LEFT, text);
    }

    public ReceiptLineInfo(FontStyle style, String text) {
        this(FontSize.REGULAR, style, FontAlignment.ALIGNMENT_LEFT, text);
    }

    public ReceiptLineInfo(FontAlignment alignment, FontStyle style, String text) {
        this(FontSize.REGULAR, style, alignment, text);
    }

    // 4 constructors with font size, font style, font alignment, weight and text are optional
    public ReceiptLineInfo(FontSize fontSize, Double weight, String text) {
        this(fontSize, FontStyle.DEFAULT, FontAlignment.ALIGNMENT_LEFT, weight, text);
    }

    public ReceiptLineInfo(FontSize fontSize, FontStyle style, String text) {
        this(fontSize, style, FontAlignment.ALIGNMENT_LEFT, text);
    }

    public ReceiptLineInfo(FontSize fontSize, FontAlignment alignment, String text) {
        this(fontSize, FontStyle.DEFAULT, alignment, text);
    }

    public ReceiptLineInfo(FontSize fontSize, FontStyle style, FontAlignment alignment, String text) {
        // The text constructors that take no weight arrive here and pass 0.5.
        this(fontSize, style, alignment, 0.5, text);
    }

    public ReceiptLineInfo(FontSize fontSize, FontAlignment alignment, Double weight, String text) {
        this(fontSize, FontStyle.DEFAULT, alignment, weight, text);
    }

    // 5 constructor with image
    public ReceiptLineInfo(FontAlignment alignment, Bitmap bitmap) {
        // An image line has no text, and its font size and style stay at their defaults.
        mType = Type.IMAGE;
        mFontAlignment = alignment;
        mBitmap = bitmap;
    }

    // 6 constructors for table
    public ReceiptLineInfo(ReceiptLineInfo... columns) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, so adding to or
        // removing from getColumns throws UnsupportedOperationException; no arguments give an
        // empty table.
        mType = Type.TABLE;
        mColumns = Arrays.asList(columns);
    }

    // 7 constructors for non-text
    public ReceiptLineInfo(Type type) {
        // Separators are left-aligned, QR codes and barcodes centered, and every other type keeps
        // the default left alignment.
        mType = type;
        if (mType == Type.SEPARATOR) {
            mFontAlignment = FontAlignment.ALIGNMENT_LEFT;
        }
        if (mType == Type.QRCODE || mType == Type.BARCODE) {
            mFontAlignment = ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER;
        }
    }

    /**
     * The type-based alignment set by this(type) is kept, so a QRCODE line with text is centered
     * at the given size.
     */
    public ReceiptLineInfo(Type type, FontSize fontSize, String text) {
        this(type);
        mText = text;
        mFontSize = fontSize;
    }

    //endregion

    //region == Getter & Setter ==

    public Type getType() {
        return mType;
    }

    public FontSize getFontSize() {
        return mFontSize;
    }

    public void setFontSize(FontSize fontSize) {
        mFontSize = fontSize;
    }

    public FontColor getFontColor() {
        return mFontColor;
    }

    public void setFontColor(FontColor fontColor) {
        mFontColor = fontColor;
    }

    public FontAlignment getFontAlignment() {
        return mFontAlignment;
    }

    public void setFontAlignment(FontAlignment alignment) {
        mFontAlignment = alignment;
    }

    public String getText() {
        return mText;
    }

    public FontStyle getFontStyle() {
        return mFontStyle;
    }

    public void setFontStyle(FontStyle style) {
        mFontStyle = style;
    }

    public Double getWeight() {
        return mWeight;
    }

    public void setWeight(Double weight) {
        mWeight = weight;
    }

    public List<ReceiptLineInfo> getColumns() {
        // Returns the internal list itself, so changes made through it reach this line; for tables
        // the list has a fixed size.
        return mColumns;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    //endregion
}

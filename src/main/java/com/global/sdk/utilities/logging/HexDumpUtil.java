package com.global.sdk.utilities.logging;

import java.nio.charset.StandardCharsets;

/**
 * Stateless helper that prints 16 bytes per row as an offset column, a hex column and a text
 * column.
 */
public final class HexDumpUtil {

    /**
     * Formats the provided buffer into a standardized set of rows with prefixed character offsets
     *  @param buffer   The buffer containing the data to dump.
     *  @param offset   The starting offset in the buffer.
     *  @param length   The length of the data to dump.
     */

    static public String formatHexDump(
            final byte[] buffer,
            final int offset,
            final int length) {
        final StringBuilder builder = new StringBuilder();
        final int maxPerRow = 16;

        // Rows start at offset and step by 16, so a short tail still gets its own row. For
        // example, offset 0 and length 20 give rows at 0 and 16.
        for (int rowOffset = offset; rowOffset < offset+length; rowOffset += maxPerRow) {
            // The offset is printed in decimal, zero-padded to six digits, e.g. 16 becomes 000016.
            builder.append(
                    String.format(
                            "%06d:  ",
                            rowOffset)
            );

            for (int index = 0; index < maxPerRow; index++) {
                // Only the buffer end is checked, so bytes past offset+length but inside the
                // buffer are still shown. Bytes past the end are padded with blanks to keep the
                // columns aligned.
                if (rowOffset + index < buffer.length) {
                    // Formatter prints a negative byte as unsigned with %x, e.g. -1 becomes ff.
                    builder.append(
                            String.format(
                                    "%02x ",
                                    buffer[rowOffset + index])
                    );
                } else {
                    builder.append("   ");
                }
            }

            if (rowOffset < buffer.length) {
                // The text column stops at the buffer end. For example, a 20-byte buffer shows 4
                // characters on the row at 16.
                final int asciiWidth = Math.min(maxPerRow, buffer.length-rowOffset);
                builder.append("  |  ");
                builder.append(
                        new String(buffer, rowOffset, asciiWidth, StandardCharsets.UTF_8)
                                .replaceAll("\r\n", " ")
                                .replaceAll("\n", " "));
            }

            builder.append(String.format("%n"));
        }

        return builder.toString();
    }
}

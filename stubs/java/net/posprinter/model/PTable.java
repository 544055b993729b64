// Stand-in for the Xprinter SDK's table row (not in the tree, not served): column texts, widths in characters, alignments (1 right, else left).
package net.posprinter.model;

public class PTable {
    private final String[] data;
    private final Integer[] widths;
    private final Integer[] alignment;

    public PTable(String[] data, Integer[] widths, Integer[] alignment) {
        this.data = data;
        this.widths = widths;
        this.alignment = alignment;
    }

    /** The row as one line, each column cut or padded to its width. */
    public String toLine() {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int width = Math.max(widths[i], 0);
            String text = data[i] == null ? "" : data[i];
            if (text.length() > width) {
                text = text.substring(0, width);
            }
            String padding = new String(new char[width - text.length()]).replace('\0', ' ');
            line.append(alignment[i] == 1 ? padding + text : text + padding);
        }
        return line.append('\n').toString();
    }
}

/*
 * Builds a fixed set of shared strokes: solid strokes of width 1 to 7 and dashed strokes of width
 * 1 to 5, each tagged with a style byte. A static table indexed by style and then by width minus
 * one lets getLineType map a requested width and style to one of these shared instances, clamping
 * the width into the range the style offers.
 */
package y.view;

import java.awt.BasicStroke;

/**
 * This class describes the types of lines available :
 * plain (straight) lines and dashed lines.
 *
 *
 * @see NodeRealizer
 * @see EdgeRealizer
 */
public class LineType extends BasicStroke {

    /**
     * Outer index is the style byte (LINE_STYLE or DASHED_STYLE), inner index is width minus one;
     * filled by the second static block.
     */
    private static LineType[][] lineTypes;
    private byte lineStyle;

    public final static LineType LINE_1 = new LineType(1f);
    public final static LineType LINE_2 = new LineType(2f);
    public final static LineType LINE_3 = new LineType(3f);
    public final static LineType LINE_4 = new LineType(4f);
    public final static LineType LINE_5 = new LineType(5f);
    public final static LineType LINE_6 = new LineType(6f);
    public final static LineType LINE_7 = new LineType(7f);

    public final static LineType DASHED_1;
    public final static LineType DASHED_2;
    public final static LineType DASHED_3;
    public final static LineType DASHED_4;
    public final static LineType DASHED_5;

    public static final byte LINE_STYLE = 0x00;
    public static final byte DASHED_STYLE = 0x01;

    static {
        // A single-element dash array gives dashes and gaps of equal 4-unit length; the same array
        // is passed to all five dashed constructors.
        float[] dash = new float[1];
        dash[0] = 4.0f;
        DASHED_1 = new LineType(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f, DASHED_STYLE);
        DASHED_2 = new LineType(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f, DASHED_STYLE);
        DASHED_3 = new LineType(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f, DASHED_STYLE);
        DASHED_4 = new LineType(4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f, DASHED_STYLE);
        DASHED_5 = new LineType(5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f, DASHED_STYLE);
    }

    private LineType(float width) {
        super(width);
        lineStyle = LINE_STYLE;

    }

    private LineType(float width, int cap, int join, float miterlimit, float[] dash, float dash_phase, byte lstyle) {
        super(width, cap, join, miterlimit, dash, dash_phase);
        lineStyle = lstyle;
    }

    static {
        // This block must stay below the one that creates the DASHED_ constants, because static
        // initializers run in source order and an earlier placement would store null for every
        // dashed entry.
        lineTypes = new LineType[2][];
        lineTypes[LINE_STYLE] = new LineType[7];
        lineTypes[DASHED_STYLE] = new LineType[5];

        lineTypes[LINE_STYLE][0] = LINE_1;
        lineTypes[LINE_STYLE][1] = LINE_2;
        lineTypes[LINE_STYLE][2] = LINE_3;
        lineTypes[LINE_STYLE][3] = LINE_4;
        lineTypes[LINE_STYLE][4] = LINE_5;
        lineTypes[LINE_STYLE][5] = LINE_6;
        lineTypes[LINE_STYLE][6] = LINE_7;

        lineTypes[DASHED_STYLE][0] = DASHED_1;
        lineTypes[DASHED_STYLE][1] = DASHED_2;
        lineTypes[DASHED_STYLE][2] = DASHED_3;
        lineTypes[DASHED_STYLE][3] = DASHED_4;
        lineTypes[DASHED_STYLE][4] = DASHED_5;
    }

    /**
     * Returns a <code>Vector</code> containing the <code>static</code>
     * constants <code>LINE_1</code> to <code>LINE_5</code> and
     * <code>DASHED_1</code> to <code>DASHED_5</code>.
     */    
    public static java.util.Vector availableLineTypes() {
        // Only widths 1 to 5 of each style are listed, so LINE_6 and LINE_7 are not returned here.
        java.util.Vector result = new java.util.Vector();
	result.add(LINE_1);
	result.add(LINE_2);
	result.add(LINE_3);
        result.add(LINE_4);
        result.add(LINE_5);
	result.add(DASHED_1);
	result.add(DASHED_2);
	result.add(DASHED_3);
        result.add(DASHED_4);
        result.add(DASHED_5);
        return result;
    }

    public byte getLineStyle() {
        return lineStyle;
    }

    /**
     * Widths below 1 map to width 1 and widths above the largest available map to the largest,
     * e.g. getLineType(9, DASHED_STYLE) returns DASHED_5 and getLineType(0, LINE_STYLE) returns
     * LINE_1; lstyle must be LINE_STYLE or DASHED_STYLE, otherwise the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static LineType getLineType(int width, byte lstyle) {
        if (width <= 0) width = 1;
        else if (width > lineTypes[lstyle].length) {
            width = lineTypes[lstyle].length;
        }
        return lineTypes[lstyle][width-1];
    }

}

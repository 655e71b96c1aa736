/*
 * Exposes a HierarchicLayouter as a LayoutAlgorithm, forwarding layout calls and options to it. It
 * keeps a style code with its own numbering (linear segments is 1 here but 2 in the layouter) and
 * turns it into a drawer handed over through setDrawer. The constructor replaces the layouter's
 * pendulum drawer with a polyline one.
 */
package y.layout.hierarchic;

import y.layout.LayoutAlgorithm;
import y.layout.LayoutGraph;

public class HierarchicModule implements LayoutAlgorithm
{
    private HierarchicLayouter layouter;
    public static final byte POLYLINE = 0;
    public static final byte LINEAR_SEGMENTS = 1;
    public static final byte TREE = 2;
    
	/**
	 * Stored as given, so getLayoutStyle returns even an unknown code, although a polyline drawer
	 * was installed for it.
	 */
	private byte layoutStyle;

    public HierarchicModule()
	{
        layouter = new HierarchicLayouter();
		setLayoutStyle(POLYLINE);
	}

    public boolean canLayout(LayoutGraph lgraph)
    {
        return layouter.canLayout(lgraph);
    }

    public void doLayout(LayoutGraph lgraph)
    {
        layouter.doLayout(lgraph);
    }

    public int getBendReductionThreshold()
    {
        return layouter.getBendReductionThreshold();
    }

    public byte getLayoutStyle()
    {
        return layoutStyle;
    }

    public boolean getUsePorts()
    {
        return layouter.getUsePorts();
    }

    public void setBendReductionThreshold(int bendReductionThreshold)
    {
        layouter.setBendReductionThreshold(bendReductionThreshold);
    }

    public void setLayoutStyle(byte layoutStyle)
    {
        AbstractDrawer drawerobject;
        this.layoutStyle = layoutStyle;
        switch(this.layoutStyle)
        {
            case POLYLINE:
                drawerobject = new PolylineDrawer();
                break;
            case LINEAR_SEGMENTS:
                drawerobject = new LinearSegmentsDrawer();
                break;
            case TREE:
                drawerobject = new TreeDrawer();
                break;
            default:
                drawerobject = new PolylineDrawer();
                break;
        }

        // setDrawer copies node and layer distances into the new drawer; the edge distances are
        // applied when the layout runs.
        layouter.setDrawer(drawerobject);
    }

    public void setMaximalDuration(long maximalDuration)
    {
        layouter.setMaximalDuration(maximalDuration);
    }

    public void setMinimalLayerDistance(double minimalLayerDistance)
    {
        layouter.setMinimalLayerDistance(minimalLayerDistance);
    }

    public void setMinimalNodeDistance(double minimalNodeDistance)
    {
        layouter.setMinimalNodeDistance(minimalNodeDistance);
    }

    public void setRemoveFalseCrossings(boolean removeFalseCrossings)
    {
        layouter.setRemoveFalseCrossings(removeFalseCrossings);
    }

    public void setUsePorts(boolean usePorts)
    {
        layouter.setUsePorts(usePorts);
    }
}

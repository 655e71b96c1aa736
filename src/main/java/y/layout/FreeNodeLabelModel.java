/*
 * Places a node label at an offset from the node's top-left corner. The offset lives in one
 * ModelParameter that is shared by the model, its default parameter and the single candidate that
 * getLabelCandidates builds through getLabelPlacement. setLocation rewrites that shared offset,
 * which starts at (-20, -20).
 */
package y.layout;

import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;

public class FreeNodeLabelModel implements NodeLabelModel
{
    ModelParameter modelParameter = new ModelParameter(-20.0d, -20.0d);

    public FreeNodeLabelModel(){
    }

    public Object getDefaultParameter()
    {
        return modelParameter;
    }

    /**
     *
     * @param label NodeLabelLayout
     * @param nl NodeLayout
     * @return YList
     */
    public YList getLabelCandidates(NodeLabelLayout label, NodeLayout nl)
    {
        YList labels = new YList();
        labels.add(new NodeLabelCandidate(getLabelPlacement(label.getBox(), nl, modelParameter), label.getBox(), modelParameter, label));
        return labels;
    }

    /**
     * Adds the offset to the node's corner, so a node at (100, 50) with the default offset yields
     * (80, 30). The parameter must be a ModelParameter or the cast fails.
     */
    public YPoint getLabelPlacement(YDimension size, NodeLayout nl, Object parameter){
        ModelParameter p = (ModelParameter)parameter;
        YPoint np = new YPoint(nl.getX(), nl.getY());
        return YPoint.add(p.getPoint(), np);
    }

    public void setLocation(double x, double y){
        modelParameter.setPoint(x,y);
    }

    public static class ModelParameter {
        double x,y;

        public ModelParameter(){
            x=0.0d;
            y=0.0d;
        }

        public ModelParameter(double x, double y){
            this.x=x;
            this.y=y;
        }

        public YPoint getPoint(){
            return new YPoint(x,y);
        }

        public void setPoint( double x, double y ){
            this.x=x;
            this.y=y;
        }

    }
}

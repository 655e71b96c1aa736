package y.layout.labeling;

import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.NodeLabelCandidate;
import y.layout.NodeLabelLayout;
import y.layout.NodeLabelModel;
import y.util.D;

/**
 * Wrapper class around a node label for a node label algorithm. 
 */
public class NodeLabel extends Label
{
  NodeLabelLayout nll;

  /**
   * Gets the node and the label to create the label candiates which are positions
   * where the label can be placed as candidate at the node for labeling.
   */
  public NodeLabel(int id, NodeLabelLayout nll)
  {
    super(id);
    
    this.type = 0;
    
    this.nll=nll;
  }
  
  /**
   * create label candidates to place the label at the node of graph.
   */
  public void createCandidates(LayoutGraph graph)
  {
// default behavior
    NodeLabelModel nlm = nll.getLabelModel(); 
    Object param       = nll.getModelParameter();
    
    // This is the node that owns the label layout; its layout positions the candidates.
    Node label = graph.getFeature(nll);
    // A label already marked placed keeps its current model parameter as its only candidate. The
    // default parameter is used when none is set.
    if (isPlaced()) 
    {
      if (nlm != null)
      {
        if (param == null)
          param = nlm.getDefaultParameter();
        
        YPoint pos = nlm.getLabelPlacement(nll.getBox(),
                                           graph.getLayout(label),
                                           param);
        
        NodeLabelCandidate nlc = new NodeLabelCandidate(pos, nll.getBox(), param, nll);
        candidates = new YList();
        candidates.add(nlc);
      }
      else
      {
        // Without a label model, the candidate list is left as it was.
        D.bug("Label Model null !");
      }
    }
    else 
    {
      candidates = nlm.getLabelCandidates(nll, graph.getLayout(label));
    }
  }
 
  public void placeDefault()
  {
    nll.setModelParameter(nll.getLabelModel().getDefaultParameter());
  }  
 
  public String toString()
  {
    return nll.toString();
  }  
}

package y.layout.labeling;

import java.util.Random;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.LabelCandidate;
import y.util.D;

/**
 * Implements label maximization problem with simulated annealing (SA) approach.
 * SA is used for solving the maximum independent set problem (MIS).
 * MIS problem is translated to the label maximization problem.
 * Overlaps between different labels are penalized in the objective value,
 * so the selected nodes should form an independent set of the conflict graph.
 * The solution of the MIS problem is the labeling. 
 */
public class SALabeling extends MISLabelingAlgorithm
{
  
/**
 * stores for each label the conflict graphs nodes.
 */ 
  private Node[][] nodeStore;  
  
  /**
   * current labeling
   */
  private Node[] currentSolution;
  
  /**
   * stores how many nodes are selected of the conflict graph,
   * stores the number of overlapps for each label.
   * If a node A of the conflict graph is located in a good labeling,
   * there should be only overlapps between nodes which represent different label.
   */
  private int[] overlappCount; 
  /**
   * marks for each node x of the conflict graph with boolean value 
   * true if a current labeling has this labels position.
   * So every node which represents a position for a label should only selected once.
   * This field is added for SA purposes.
   */
  private NodeMap selected;
 
  /**
   * objective value, should be minimized.
   * It respresents the sum of overlapping between labeling and the profit 
   */
  private double objValue;
  
  /**
   * initial temperature for the simlated annealing
   */
  private double T0=2.5; 
  /**
   * number of different iterations rounds in the simulated annealing approach.
   */
  private int maxRound = 50;
  /**
   * number of max iteration steps in one round of the simulated annealing
   */
  private int maxIterPerRound = 100;
 
  /**
   * random generator needed for simulated annealing
   */
  Random random;
  
  /**
   * set onlyIntersection true to ignore the penalties of the candidates
   */
  private boolean onlyIntersection = false;
  
  private boolean checkConsistency = false;
  private boolean checkRoundConsistency = false;
  
  /**
   * super method createNodes, 
   * save the nodes for the label candiates to a 2 dimentional node array nodeStore
   * one dimension represent labels, the second the number of nodes which are only for this label 
   */
  protected void createNodes(Label[] labels)
  {
    // nodeStore[i] holds label i's conflict graph nodes in candidate list order. A label without
    // candidates gets an empty row.
    nodeStore = new Node[labels.length][]; 
     
    for (int i = 0; i < labels.length; i++)
    {
      YList blist = labels[i].getCandidates();
      
      nodeStore[i] = new Node[blist.size()];
      int ncount=0;
      YCursor bc = blist.cursor();
      while (bc.ok())
      {
        LabelCandidate b = (LabelCandidate) bc.current();
        Node n = conflictGraph.createNode();
        nodesToBoxes.set(n, b);
        nodesToID.setInt(n, i);
        nodeStore[i][ncount++] = n;
        bc.next();
      }
    }
  }
  
  /**
   * calculate the objective value f(S) = h(S)  + g(S) for a labeling S.
   * h(S) is the overlapping between the labels and
   * g(S) is the profit of the placement (satisfaction function)
   */
  private double evaluate(Label[] labels)
  {
    // Each label adds 1 if its selected candidate touches any other selected candidate, plus its
    // candidate penalty. Labels without a selection add nothing. Each call also rebuilds
    // overlappCount.
    double f = 0.;
    for(int i=0; i<labels.length; i++)
    {
      overlappCount[i]=0;
      if (currentSolution[i] !=null)
      {
        NodeCursor nc = currentSolution[i].neighbors();
        while(nc.ok())
        {
          if (selected.getBool(nc.node()))
            overlappCount[i]++;
          nc.next();
        }
        if (overlappCount[i] > 0)
          f += 1.;
       
        f += getCandidatePenalty(currentSolution[i]);
      }
      
    }
    return f;
  }

  /**
   * returns penalty for this candidate.
   * @param n 
   * @return penalty for the node, whith consideration of satisfaction and profit of the position
   */
  private double getCandidatePenalty(Node n)
  {
    if (onlyIntersection)
      return 0;
    
    double penalty = 0.;
    LabelCandidate b = (LabelCandidate) nodesToBoxes.get(n); 
    // Any positive overlap penalty counts as exactly 1 regardless of its size, and the profit term
    // adds 1 minus the profit. For example, a penalty of 0.2 and a profit of 0.75 give 1.25.
    if (b.getOverlappPenalty() > 0.0)
      penalty = 1.;
    
    return penalty + (1-getProfit(b));
  }
  
  /**
   * uses the simulated annealinge algorithm iteratively,
   * in each iterate round the algorith is used 
   * and the temperature is multiplied by a cooling factor of 0 after each round.
   * @param labels array with all labels which should be placed. 
   */
  protected void iterate(Label[] labels, Node[] candida)
  {
    // The loop ends after a round with no improving step, or after maxRound + 1 rounds (51 with
    // the default of 50).
    double T = T0;
    int m = labels.length;
    int round=0;
    boolean impr=true;
    
    while (impr)
    {
      D.bug(this,"Iteration: "+round);
      impr = iterateFast(labels, candida, T, m);
      
      // From the second round on T is 0, so for any delta > 0, exp(-delta/T) is 0, the rollback
      // probability is 1, and every worsening move is undone.
      T = 0.0 * T;
      round++;
      if (round > maxRound)
      {
        impr=false; // interrupt labeling
      }
    }
  }
  
  protected boolean iterateFast(Label[] labels, Node[] candida, double T, int m)
  {
    int iterations = 0;
    boolean impr = false;
    
    D.bug(this,"==============");
    D.bug(this,"New Round :  obj = "+objValue);
    
    // A round is 50 steps per label; maxIterPerRound is read only by iterateSlow.
    while (iterations < 50 * m)
    {
// select new candidate position for a random label
      int label = random.nextInt(m);
  
// label may be not neccessary
      if (nodeStore[label].length == 0)
        continue;
     
      int candidate = random.nextInt(nodeStore[label].length);      
    
      // A label with one candidate cannot move, but the step still counts so that the round ends.
      if (nodeStore[label].length == 1)
      {
        iterations++;
        continue;
      }
      
//select new candidate possition and old candidate position
      Node n = candida[label];
      Node u = nodeStore[label][candidate]; 
      
// mark new selected candidate, delete old selected candidates
      candida[label] = u;
      // Clearing n before setting u keeps the move neutral when u and n are the same node.
      selected.setBool(n, false);
      selected.setBool(u, true);
  
// new objective value 
      double h = objValue;
      int lastOverlappCount = overlappCount[label]; 
      // objValue is updated incrementally so that it stays equal to what evaluate would return;
      // checkConsistency compares the two.
      objValue -= getCandidatePenalty(n);
      objValue += getCandidatePenalty(u);
      // First remove n's conflicts: another label that overlapped only n drops to count 0 and
      // takes 1 off the objective.
      NodeCursor nc = n.neighbors();
      
// update objective value
      while(nc.ok())
      {
        Node next = nc.node();
        // neighbor is not longer a selected node
        if(selected.getBool(next) && next != n)
        {
          int neighborID = nodesToID.getInt(next);
          // decrement overlapp count for the neighbor
          if (neighborID != label)
          {
            overlappCount[neighborID]--;
            // neighbor has now no overlap to other labels
            if (overlappCount[neighborID] == 0)
              objValue -=1;
          }
        }
        nc.next();
      }

      int lastMaxClique=0;
      // Then add u's conflicts: a label reaching count 1 starts adding 1 to the objective.
      // lastMaxClique counts u's selected neighbors of other labels.
      nc = u.neighbors();
// increment conflict with other labels in the graph
      while(nc.ok())
      {
        Node next = nc.node();
        // neighbor is now a selected node
        if(selected.getBool(next) && next != u)
        {
          int neighborID = nodesToID.getInt(next);
          if (neighborID != label)
          {
            overlappCount[neighborID]++;
            lastMaxClique++;
            if (overlappCount[neighborID] == 1)
              objValue +=1;
          } 
        }
        nc.next();
      }
      // update the overlapp count for the current label
      overlappCount[label] = lastMaxClique;
      // The moved label's own term changes only when its count crosses between zero and nonzero.
      if (lastOverlappCount == 0 && lastMaxClique > 0)
        objValue++;
      if (lastOverlappCount > 0 && lastMaxClique == 0)
        objValue--;
  
// check acceptance conditions 
      double delta = objValue - h;
      // A worsening move is undone with probability 1 - exp(-delta/T), so it is kept with
      // probability exp(-delta/T). For example, delta 1 at T 2.5 is kept about 67% of the time.
      if (delta > 0)
      {
        double acceptprob = 1.-Math.exp( -delta/T );
        if (random.nextDouble()< acceptprob)   
        {
          // The rollback restores objValue directly, then reverses the count changes: n's selected
          // neighbors regain a conflict and u's lose one.
          objValue = h;   
 // rollback
          selected.setBool(n, true);
          selected.setBool(u, false);
          candida[label] = n;
          overlappCount[label] = lastOverlappCount;
          
          int neighborID;
 // update overlapp counts to the old state of labeling         
          // new elements not counted
          nc = n.neighbors();
          while(nc.ok())
          {
            Node next = nc.node();
            neighborID = nodesToID.getInt(next);
            if(neighborID != label && selected.getBool(next))
            {
              overlappCount[neighborID]++;
            }
            nc.next();
          }
          // old elements counted 
          nc = u.neighbors();
          while(nc.ok())
          {
            Node next = nc.node();
            neighborID = nodesToID.getInt(next);
            if(neighborID != label && selected.getBool(next))
            {
              overlappCount[neighborID]--;
            }
            nc.next();
          }
        }       
      }
      // impr records whether any step in the round ended below the value it started from.
      if (h > objValue)
        impr=true;

      iterations++;
      if ((checkConsistency) && (Math.abs(objValue-evaluate(labels)) > 0.0001))
      {
          D.bug(this,"Alert Incosistency -> Obj:"+objValue+" evaluate: "+evaluate(labels));
      }
    }
    if ((checkRoundConsistency) && (Math.abs(objValue-evaluate(labels)) > 0.0001))
    {
        D.bug(this,"Alert Incosistency -> Obj:"+objValue+" evaluate: "+evaluate(labels));
    }
    return impr;
  }
  
  protected boolean iterateSlow(Label[] labels, Node[] candida, double T, int m)
  {
    int iterations = 0;
    boolean impr = false;
    
    D.bug(this,"==============");
    D.bug(this,"New Round :  obj = "+objValue);
    
    while (iterations < maxIterPerRound * m)
    {
      int l = random.nextInt(m);
      int c = random.nextInt(nodeStore[l].length);

      if (nodeStore[l].length == 1)
      {
        iterations++;
        continue;
      }

      Node n = candida[l];
      Node u = nodeStore[l][c];
  
      candida[l] = u;
      selected.setBool(n, false);
      selected.setBool(u, true);
  
      double h = objValue;
      int lastOverlappCount = overlappCount[l]; 
  
      // This recomputes the whole objective each step, which also rebuilds every entry of
      // overlappCount.
      objValue = evaluate(labels);
      
      double delta = objValue - h;
  
      if (delta > 0)
      {
        double acceptprob = 1.-Math.exp( -delta/T );
        if (random.nextDouble()< acceptprob)   
        {
          objValue = h;   
 // rollback
          selected.setBool(n, true);
          selected.setBool(u, false);
          candida[l] = n;
          overlappCount[l] = lastOverlappCount;
        }       
      }
      if (h > objValue)
        impr=true;

      iterations++;
    }
    printOverlapps(labels);
    return impr;
  }
  

  private void printOverlapps(Label[] labels)
  {
    D.bug(this,"---------- Conflicts: ----------");
    int total=0;
    for(int i=0; i<labels.length; i++)
    {
      overlappCount[i]=0;
      NodeCursor nc = currentSolution[i].neighbors();
      while(nc.ok())
      {
        if (selected.getBool(nc.node()))
          overlappCount[i]++;
        nc.next();
      }
      total += overlappCount[i];
      D.bug(this,"Label: "+labels[i]+" Conflict count: "+overlappCount[i]);
    }
    D.bug(this,"Total Overlapps: "+total);
  }
  
  private void propagate(Label[] labels)
  {
    try
    {
    for(int i=0; i<labels.length; i++)
    {
      LabelCandidate b = (LabelCandidate) nodesToBoxes.get(currentSolution[i]);
      b.propagate();
    }
    System.in.read();
    }
    catch (Exception e) { }
  }

  private void propagate(Label[] labels, int l)
  {
    try
    {
      LabelCandidate b = (LabelCandidate) nodesToBoxes.get(currentSolution[l]);
      b.propagate();
      System.in.read();
    }
    catch (Exception e) { }
  }

  protected boolean randomLayout(Label[] labels, Node[] candida)
  {
    boolean unlabelable = true;
    for(int i=0; i<labels.length;i++)
    {
      if (nodeStore[i].length != 0)
      {
        unlabelable = false;
        // Labels without candidates keep null in candida; evaluate and solveMIS skip them.
        int j = random.nextInt(nodeStore[i].length);
        candida[i] = nodeStore[i][j];
        selected.setBool(candida[i], true);
      }
    }
    // This is true only if no label has any candidate.
    return unlabelable;
  }

  /**
   * uses a simulated annealing approach to solve the maximum independet set problem
   * for the conflict graph, 
   * which is the same like the placement of the labels in the graph.
   */
  protected NodeList solveMIS(Label[] labels)
  {
    D.bug(this,"Simulated Annealing !");
    currentSolution = new Node[labels.length];// current selection node;
    selected = conflictGraph.createNodeMap();
    NodeCursor nc = conflictGraph.nodes();
    while(nc.ok())
    {
      // All nodes start unselected; randomLayout then selects exactly one candidate for each label
      // that has any.
      selected.setBool(nc.node(), false);
      nc.next();
    }
    random = new Random();
    if(randomLayout(labels, currentSolution))
      return new NodeList();
    
    objValue = 0.;
    // overlappCount must exist before evaluate, which writes into it.
    overlappCount = new int[labels.length];
    objValue = evaluate(labels);
    D.bug(this,"Init finished, obj:"+objValue);
    iterate(labels, currentSolution);
    NodeList retList = new NodeList();
    for(int i=0; i < currentSolution.length; i++)
    {
     if(currentSolution[i] != null)
       retList.add(currentSolution[i]);
    }
    D.bug(this,"Labeling finished");
    return retList;
  }
}

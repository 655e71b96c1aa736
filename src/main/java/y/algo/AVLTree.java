/*
 * Keeps objects in a height-balanced binary search tree ordered by a Comparator, where each cell's
 * balance byte holds right height minus left height and stays between -1 and 1. insert walks down
 * to a new leaf and calls upin to carry the height gain upward. delete reduces the work to
 * removing a leaf and calls upout to carry the height loss upward. Both fix a lean of 2 with
 * single or double rotations that keep the top cell object in place and move contents with
 * swapInfo, so the link from above never changes. depth, checkValues and checkContainment are
 * debugging checks that print and end the JVM on a broken tree.
 */
package y.algo;

import java.util.Comparator;

public class AVLTree extends BinTreeBase 
{
    public AVLTree(Comparator comp)
    {
        super(comp);
    }

    /**
     * Walks every cell below tc and exits with a stack trace if contains does not report its info;
     * a null subtree passes.
     */
    void checkContainment(TreeCell tc)
    {
        if (tc == null) return;
        if (!contains(tc.info)) {
            try 
            {
                throw new Exception("contain trouble"+tc.info);
            }
            catch (Exception e) 
            {        
                e.printStackTrace(System.err);
                System.exit(0);
            }
        }
        else {
            checkContainment(tc.left);
            checkContainment(tc.right);
        }
    }

    /**
     * Compares each cell only with its direct children: left must be strictly lower and right
     * strictly higher, so equal values also fail and end the JVM.
     */
    void checkValues(TreeCell tc)
    {
        if (tc == null) return;
        if ((tc.left!=null && compare(tc.left.info,tc.info)>=0) || 
        (tc.right!=null && compare(tc.right.info,tc.info)<=0))  {
            try 
            {
                throw new Exception("value trouble");
            }
            catch (Exception e) 
            {        
                e.printStackTrace(System.err);
                System.exit(0);
            }
                    
        }
        else {
            checkValues(tc.left);
            checkValues(tc.right);
        }
    }

    /**
     * count drops only when find returns a cell, so deleting an absent object leaves both the tree
     * and count unchanged.
     */
    public void delete(Object obj)
    {
        TreeCell node = find(obj);
        if (node != null) {
            delete(node);
            count--;
        }
    }

    /**
     * Removes node's contents, not always node's cell: cells with children take over other info
     * until the cell that leaves the tree has no children.
     */
    void delete(TreeCell node)
    {
        TreeCell parent = node.parent;
        if (node.left==null && node.right==null) 
        { 
            if (parent == null) root = null;
            else {
                // upout runs while the leaf is still linked, so it can still tell from the
                // parent's links which side lost height.
                upout(node);
                if (node.parent.left==node) node.parent.left = null;
                else node.parent.right = null;
            }
        }
        else
        if (node.left != null && node.right != null)
        {
            // The info is exchanged with the cell treeMin returns for the right subtree, and that
            // cell is deleted instead; count is adjusted once by the public delete, not here.
            TreeCell x = treeMin(node.right);
            swapInfo(node,x);
            delete(x);
        }
        else
        {
            // A lone child must be a leaf, as depth enforces, so copying its info up turns node
            // into a leaf: 5 with left leaf 3 becomes leaf 3, height 2 to 1, which upout passes
            // on.
            if (node.left !=null) node.info = node.left.info;
            else node.info = node.right.info;
            node.right = null;
            node.left = null;
            node.balance = 0;
            upout(node);
        }
    }

    /**
     * Returns the subtree height, counting a leaf as 1, and checks each balance equals right minus
     * left; tc must not be null. Example: left depth 1, right depth 2 requires balance 1 and
     * returns 3.
     */
    int depth(TreeCell tc)
    {
        try 
        {
            int left = 0;
            int right = 0;

            if(tc.left==null && tc.right==null)
            {
                if(tc.balance != 0) 
                    throw new Exception("balance trouble");
                else return(1);
            }
            else if(tc.right==null)
            {
                left = depth(tc.left);

                // With only a left child the cell is valid only if that child is a leaf and the
                // balance is -1.
                if(left>1 || tc.balance != -1) 
                {
                    throw new Exception("balance trouble");
                }
                else return(left+1);
            }
            else if(tc.left==null)
            {
                right = depth(tc.right);
                if(right>1 || tc.balance != 1) 
                {
                    throw new Exception("balance trouble");
                }
                else return(right+1);
            }
            else 
            {
                left = depth(tc.left);
                right = depth(tc.right);

                //check balance
                if(right-left!=tc.balance) 
                {
                    throw new Exception("balance trouble " +
                    left +" "+right);
                }
                return(Math.max(left,right)+1);
            }
        } 
        catch (Exception e) 
        {
            // Any mismatch prints the path to the root and the whole tree, then exits the JVM.
            uptrace(tc);
            e.printStackTrace(System.err);
            out(root,"");        
            System.exit(0);
        }

        return 1;
    }

    /**
     * With top a, right child c and c's left child b, the top cell ends up holding b; b's cell is
     * reused for a with the top's old left subtree and b's left subtree, while c takes b's right
     * subtree.
     */
    void doubleRotateLeft(TreeCell withRight)
    {
        TreeCell R = withRight.right;
        TreeCell RL = R.left;
        TreeCell RL_L = RL.left;
        TreeCell RL_R = RL.right;
        R.setLeft(RL_R);
        RL.setRight(RL_L);
        RL.setLeft(withRight.left);
        withRight.setLeft(RL);
        swapInfo(withRight,RL);
    }

    /**
     * Mirror of doubleRotateLeft: the top ends up holding b, b's reused cell holds a with b's
     * right subtree and the top's right subtree, and c takes b's left subtree.
     */
    void doubleRotateRight(TreeCell withLeft)
    {
        TreeCell L = withLeft.left;
        TreeCell LR = L.right;
        TreeCell LR_L = LR.left;
        TreeCell LR_R = LR.right;
        L.setRight(LR_L);
        LR.setLeft(LR_R);
        LR.setRight(withLeft.right);
        withLeft.setRight(LR);
        swapInfo(withLeft,LR);
    }

    /**
     * Comparator duplicates are ignored. If the new leaf's parent leaned the other way its height
     * is unchanged; otherwise upin carries the gain upward.
     */
    public void insert(Object obj)
    {
        TreeCell parent = null;
        TreeCell node = root;

        count++;
        if (root != null) 
        {
            while (node!=null) {
                parent = node;
                if (compare(obj,node.info)<0) {
                    node = node.left;
                }
                else if (compare(obj,node.info)>0) {
                    node = node.right;
                }
                else {
                        // Undoes the early count++ so count changes only when a cell is added.
                        count--;
                        return;
                }
            }

            TreeCell newCell = new TreeCell(obj);

            if (compare(obj,parent.info)<0) {
                parent.setLeft(newCell);
                if (parent.balance == 1) {
                    parent.balance = 0;
                }
                else {
                    parent.balance = -1;
                    upin(parent);
                }

            }
            else {
                parent.setRight(newCell);
                if (parent.balance == -1) {
                    parent.balance = 0;
                }
                else {
                    parent.balance = 1;
                    upin(parent);
                }
            }
        }
        else {
            root = new TreeCell(obj);
        }
    }

    void out(TreeCell tc,String str)
    {
        if (tc != null) 
        {
            if (tc != root) System.out.println(str + (tc.parent.left==tc?"[l] ":"[r] ")+ tc);
            else System.out.println(str+ tc);

            out(tc.left,str+" ");
            out(tc.right,str+" ");
        }
    }

    /**
     * The right child's cell, left holding the old top's info, becomes the left child with the old
     * left subtree and its own old left subtree; its old right subtree becomes the top's right.
     */
    void rotateLeft(TreeCell withRight)
    {
        TreeCell R = withRight.right;
        TreeCell R_R = R.right;
        TreeCell R_L = R.left;
        
        withRight.setRight(R_R);
        R.setRight(R_L);
        R.setLeft(withRight.left);
        withRight.setLeft(R);
        
        // Swapping last keeps the top cell at the subtree root, so callers set node and node.left
        // balances through the same reference afterwards.
        swapInfo(withRight,R);
    }

    void rotateRight(TreeCell withLeft)
    {
        
        TreeCell L = withLeft.left;
        TreeCell L_R = L.right;
        TreeCell L_L = L.left;
        
        
        withLeft.setLeft(L_L);
        L.setLeft(L_R);
        L.setRight(withLeft.right);
        withLeft.setRight(L);
        
        swapInfo(withLeft,L);
    }

    void sanityCheck()
    {
        if (!isEmpty()) 
        {
            depth(root);
            checkValues(root);
        }
    }

    /**
     * Called after node's subtree grew by one; if the parent was already leaning that way, a
     * rotation restores the parent's pre-insert height, which ends the walk.
     */
    void upin(TreeCell node)
    {        
        if (node.parent == null) return;
        TreeCell child = node;
        byte oldBalance = 0;
        node = node.parent;
        if (node.left == child)
        {
            switch (node.balance) 
            {
                // Left-left shape takes a single right rotation and left-right a double one; both
                // leave the new subtree root balanced.
                case -1:
                switch (child.balance) {
                    case -1:
                        rotateRight(node);
                        node.balance = 0;
                        node.right.balance = 0;
                        break;
                    case 1:
                        // The middle cell's balance is read before its info moves. oldBalance 1
                        // means its left part was shorter; that part goes under the new left cell,
                        // which therefore gets -1.
                        oldBalance = node.left.right.balance;
                        doubleRotateRight(node);
                        node.balance = 0;
                        switch (oldBalance) {
                        case 1:
                            node.left.balance = -1;
                            node.right.balance = 0;
                            break;
                        case -1:
                            node.left.balance = 0;
                            node.right.balance = 1;
                            break;
                        case 0:
                            node.left.balance = 0;
                            node.right.balance = 0;
                            break;
                        }
                        break;
                }
                break;
                // A balanced parent now leans left and its height grew, so the walk continues
                // upward.
                case 0:
                    node.balance = -1;
                    upin(node);
                    break;
                case 1:
                    node.balance = 0;
                    break;
            }
        }
        else 
        if (node.right == child)
        {
            switch (node.balance) 
            {
                case -1:
                node.balance = 0;
                break;
                case 0:
                node.balance = 1;
                upin(node);
                break;
                // Right-right shape takes a single left rotation and right-left a double one, with
                // the same oldBalance rule for the children.
                case 1:
                
                switch (child.balance) {
                case 1:
                rotateLeft(node);
                node.balance = 0;
                node.left.balance = 0;
                break;
                case -1:
                oldBalance = node.right.left.balance;
                doubleRotateLeft(node);
                node.balance = 0;
                switch (oldBalance) {
                case 1:
                node.right.balance = 0;
                node.left.balance = -1;
                break;
                case -1:
                node.right.balance = 1;
                node.left.balance = 0;
                break;
                case 0:
                node.right.balance = 0;
                node.left.balance = 0;
                break;
                }
                break;
                }
                break;
            }
        }
                
    }

    /**
     * Called when child's subtree lost one level; walks up while the parent's height also drops
     * and stops once it stays the same.
     */
    void upout(TreeCell child)
    {
        if (child.parent == null) return;
        TreeCell node = child.parent;

        if (node.left == child)
        {
            switch (node.balance)
            {
                // The parent becomes balanced but one shorter, so the loss continues upward.
                case -1:
                    node.balance = 0;
                    upout(node);
                    break;
                // The parent now leans right with unchanged height, so the walk stops.
                case 0:
                    node.balance = 1;
                    break;
                case 1:
                    switch (node.right.balance)
                    {
                        case 1:
                            rotateLeft(node);
                            node.balance = 0;
                            node.left.balance = 0;
                            upout(node);
                            break;
                        // A balanced right child gives a rotation that keeps the subtree height,
                        // so balances become -1 and 1 and upout is not called again.
                        case 0:
                            rotateLeft(node);
                            node.balance = -1;
                            node.left.balance = 1;
                            //*** stop
                            break;
                        case -1:
                            byte oldBalance = node.right.left.balance;
                            doubleRotateLeft(node);
                            node.balance = 0;
                            switch (oldBalance) {
                                case 1:
                                node.right.balance = 0;
                                node.left.balance = -1;
                                break;
                                case -1:
                                node.right.balance = 1;
                                node.left.balance = 0;
                                break;
                                // node.left is not set because that cell is the reused middle
                                // cell, whose balance was already 0.
                                case 0:
                                node.right.balance = 0;
                                break;
                            }
                            upout(node);
                            break;
                    }
                    break;
            }
        }
        else
        if (node.right == child)
        {
            switch (node.balance)
            {
                case -1:
                    switch (node.left.balance)
                    {
                        case -1:
                            rotateRight(node);
                            node.balance = 0;
                            node.right.balance = 0;
                            upout(node);
                            break;
                        case 0:
                            rotateRight(node);
                            node.balance = 1;
                            node.right.balance = -1;
                            //*** stop
                            break;
                        case 1:
                            byte oldBalance = node.left.right.balance;
                            doubleRotateRight(node);
                            node.balance = 0;
                            switch (oldBalance) {
                                case 1:
                                node.right.balance = 0;
                                node.left.balance = -1;
                                break;
                                case -1:
                                node.right.balance = 1;
                                node.left.balance = 0;
                                break;
                                // node.right is the reused middle cell and already holds balance
                                // 0.
                                case 0:
                                node.left.balance = 0;
                                break;
                            }
                            upout(node);
                            break;
                    }
                    break;
                case 0:
                    node.balance = -1;
                    break;
                case 1:
                    node.balance = 0;
                    upout(node);
                    break;
            }
        }
    }

    /**
     * Prints each ancestor up to the root, marking whether the path came from its left or right.
     */
    void uptrace(TreeCell child)
    {
        if (child.parent == null) return;
        TreeCell node = child.parent;

        if (node.left == child)
        {
            System.out.println("left up " + node);
        }
        else
        {
            System.out.println("right up " + node);
        }
        uptrace(node);
    }

}

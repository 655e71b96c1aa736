package y.base;

import java.util.Stack;
import java.util.Vector;

/**
 *  maps manage the infos of a graph structure
 */
class MapManager
{
	int infoSize;
	int growthSize;
	
	/**
	 * Holds Integer slot indices; contains compares by value, so fresh Integer instances match.
	 */
	Stack freeInfoSlots;
	Vector registeredMaps;

	private MapManager(){};
	
	MapManager(int infoSize)
	{
		this(infoSize, 3);
	}

	MapManager(int infoSize, int growthSize)
	{
		this.infoSize = infoSize;
		this.growthSize = growthSize;

		freeInfoSlots = new Stack();

		// Pushed in descending order so slot 0 is on top and slots are handed out lowest first.
		for (int i = this.infoSize - 1; i >= 0; i--)
		{  
			freeInfoSlots.push(new Integer(i));  
		}

		registeredMaps = new Vector();
	}

	/**
	*  copy all registered infoslots of the source edge to the target edge 
	*/
	void adoptValues(Edge source, Edge target)
	{
		// Every registered map is cast to EdgeMapImpl, so this manager must hold only edge maps.
		// Slots no map owns are not copied.
		for (int i = 0; i < registeredMaps.size(); i++)
		{
			int slot = ((EdgeMapImpl)registeredMaps.elementAt(i)).slot;
			target.infoSlot[slot] = source.infoSlot[slot]; 
		}
	}

	/**
	*  copy all registered infoslots of the source node to the target node 
	*/
	void adoptValues(Node source, Node target)
	{
		// Every registered map must be a NodeMapImpl here.
		for (int i = 0; i < registeredMaps.size(); i++)
		{
			int slot = ((NodeMapImpl)registeredMaps.elementAt(i)).slot;
			target.infoSlot[slot] = source.infoSlot[slot]; 
		}
	}

	MapManager createCopy()
	{
		MapManager tmp;

		// The private constructor skips slot setup. The Vector and Stack are shallow clones, so
		// both managers share map objects but register and free slots independently.
		tmp = new MapManager();
		tmp.infoSize = this.infoSize;
		tmp.growthSize = this.growthSize; 
		tmp.registeredMaps = (Vector)this.registeredMaps.clone();
		tmp.freeInfoSlots  = (Stack)this.freeInfoSlots.clone();

		return tmp;
	}

	/**
	 *  returns a new EdgeMap considering the actual free infoslots in EdgeList of the Graph
	 */
	EdgeMap createEdgeMap(GraphObjectList list, String name)
	{
		int slot = getFreeSlot(list);  
		EdgeMapImpl map = new EdgeMapImpl(slot, name);
		
		registeredMaps.addElement(map);

		//initialize the corresponding infoslots with null
		eraseInfoEntries(list, slot);
		return map;
	}

	/**
	 *  creates a new NodeMap using the actual free infoSlots
	 */
	NodeMap createNodeMap(GraphObjectList list, String name)
	{
		int slot = getFreeSlot(list);  
		NodeMapImpl map = new NodeMapImpl(slot, name);
		
		registeredMaps.addElement(map);

		//erase all entries
		eraseInfoEntries(list, slot);
	    return map;
	}

	/**
	 *  delete the EdgeMap from the MapManager an store the slot in the freeInfoSlots Stack
	 */
	void disposeEdgeMap(EdgeMap map, GraphObjectList list)
	{
		// A slot already on the stack is not pushed again, so one slot never goes to two maps.
		int slot = ((EdgeMapImpl)map).slot;
		
		//check if map is disposed already
		if (!freeInfoSlots.contains(new Integer(slot)))
		{
			eraseInfoEntries(list, slot);
			freeInfoSlots.push(new Integer(slot));
			registeredMaps.removeElement(map);
		}
	}

	/**
	 *  delete the Nodemap from the MapManager an store the slot in the freeInfoSlots Stack
	 */
	void disposeNodeMap(NodeMap map, GraphObjectList list)
	{
		int slot = ((NodeMapImpl)map).slot;
		
		//check if map is disposed already
		if (!freeInfoSlots.contains(new Integer(slot)))
		{
			eraseInfoEntries(list, slot);
			freeInfoSlots.push(new Integer(slot));
			registeredMaps.removeElement(map);
		}
	}

	void enlargeInfoSlot(GraphObject object, int oldSize, int justNewSize)
	{
		Object newInfoSlot[] = new Object[justNewSize];
		System.arraycopy(object.infoSlot, 0, newInfoSlot, 0, oldSize);
        object.infoSlot = newInfoSlot;
	}

	void enlargeInfoSlots(GraphObjectList list, int oldSize, int justNewSize)
	{
		GraphObject go;

		go = list.getFirst();
		while (go != null)
		{
			Object newInfoSlot[] = new Object[justNewSize];
			// Entries past oldSize start null; each infoSlot must hold at least oldSize entries.
			System.arraycopy(go.infoSlot, 0, newInfoSlot, 0, oldSize);
			go.infoSlot = newInfoSlot;
			go = list.getSucc(go);
		}
	}

	void eraseInfoEntries(GraphObjectList list, int slot)
	{
		GraphObject f;
		
		//initialize the corresponding infoslot with null
		f = list.getFirst();
		while (f != null)
		{
			f.infoSlot[slot] = null;
			f = list.getSucc(f);
		}
	}

	/**
	 *  gets the next free infoslot from the stack, or enlarges the infoslots if the stack is empty
	 */
	private int getFreeSlot(GraphObjectList list)
	{
		int slot;
		// Grows every object in list by growthSize, returns the first new slot and pushes the
		// rest. Example: infoSize 5 and growthSize 3 give arrays of 8, push 7 and 6, and return 5.
		if (freeInfoSlots.empty())
		{
			//allocate more space for the map
			enlargeInfoSlots(list, infoSize, infoSize + growthSize);
			//put the new free slots on the freeInfoSlots-Stack
			for (int i= infoSize + growthSize - 1; i > infoSize; i--)
			{
				freeInfoSlots.push(new Integer(i));
			}
			slot = infoSize;
			//increase size of infoSlots
			infoSize += growthSize;
		} 
		else
		{
			Integer next = (Integer)freeInfoSlots.pop();
			slot = next.intValue(); 
		}
	return slot;
	}
	
	/**
	 * returns the registered EdgeMaps
	 */
	EdgeMap[] getRegisteredEdgeMaps()
	{
		EdgeMap[] ret = new EdgeMap[registeredMaps.size()];
		for (int i = 0; i < registeredMaps.size(); i++)
		{
			ret[i] = (EdgeMapImpl)registeredMaps.elementAt(i);
		}
		return ret;
	}

	/**
	 * returns the registered NodeMaps
	 */
	NodeMap[] getRegisteredNodeMaps()
	{
		NodeMap[] ret = new NodeMap[registeredMaps.size()];
		for (int i = 0; i < registeredMaps.size(); i++)
		{
			ret[i] = (NodeMapImpl)registeredMaps.elementAt(i);
		}
		return ret;
	}

}

/*
 * Records a group id, its expanded flag and its member ids; add boxes each id, and groupedIds()
 * copies them into a new long array in insertion order.
 */
package com.hp.ov;

import java.util.ArrayList;

public class GroupObject
{
  public long groupId;
  public ArrayList groupedIds;
  public boolean expanded;
  
  public GroupObject( long id, boolean expanded )
  {
	  this.groupId = id;
	  this.expanded = expanded;
	  this.groupedIds = new ArrayList() ;
  }
  
  public void add( long id )
  {
	  groupedIds.add( new Long( id ) );
  }
   
  public long[] groupedIds()
  {
	  long a[] = new long [groupedIds.size()];
	  
	  for ( int i=0; i < groupedIds.size(); i++ )
		 a[i] = ((Long)groupedIds.get(i)).longValue(); 

	  return a;
  }
}

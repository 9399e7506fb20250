package graphml.serial;

import java.util.HashMap;
import java.util.Map;

/**
 * The objects read so far, by the id they were written under.
 */
public class NodeIdMap
{
	private final Map objects = new HashMap();

	public void put( String id, Object o )
	{
		objects.put( id, o );
	}

	/**
	 * @return the object put under the id, or null
	 */
	public Object get( String id )
	{
		return objects.get( id );
	}
}

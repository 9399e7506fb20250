package graphml.serial;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Gives each object one id for the whole write, whichever writer asks first.
 */
public class IdGenerator
{
	private final Map ids = new IdentityHashMap();

	public String id( Object o )
	{
		String id = (String) ids.get( o );
		if (id == null)
		{
			id = "id" + ids.size();
			ids.put( o, id );
		}
		return id;
	}
}

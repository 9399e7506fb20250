package graphml.serial;

import org.w3c.dom.Node;

/**
 * Visits child elements one by one.
 */
interface ElementVisitor
{
	/**
	 * @return false to stop the visit
	 */
	boolean visit( Node element );
}

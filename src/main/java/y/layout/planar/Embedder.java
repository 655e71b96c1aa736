package y.layout.planar;

/**
 * Expected call order: setPlanarInformation, then embed, then dispose.
 */
public interface Embedder
{
	//sets planar information storage
	void setPlanarInformation( PlanarInformation p_storage);
	//compute planar embedding
	void embed();
	//release all resources in use
	void dispose();
}

package velrifen.base.api;

/**
 * Anchor of a drawn text: START begins at the position, CENTER centers on it, END ends at it.
 */
public enum Align
{
	START,
	CENTER,
	END;
	
	/**
	 * The x offset that puts a text of the given width at this anchor.
	 */
	public float align(int textWidth)
	{
		// A width of 40 gives 0 for START, -20 for CENTER and -40 for END.
		return this == START ? 0 : this == CENTER ? -textWidth / 2F : -textWidth;
	}
}

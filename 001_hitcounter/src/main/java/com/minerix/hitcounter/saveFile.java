package com.minerix.hitcounter;

import java.io.Serializable;

/**
 * Keep serialVersionUID fixed, or old stats.data fails to load and counts reset.
 */
public class saveFile implements Serializable {

	// version for compatibility
	private static final long serialVersionUID = 1L;
	
	/* saved counters */
	public int HITS;
	public int UNIQUE;

}

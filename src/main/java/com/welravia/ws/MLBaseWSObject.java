package com.welravia.ws;

import java.io.Serializable;

/**
 * Base class for WS objects
 */
public class MLBaseWSObject implements Serializable
{
	/**
	 * Changing this UID makes earlier serialized instances of any subclass fail to deserialize.
	 */
	private static final long serialVersionUID = -5353556621125793720L;
}

/*
 * Contract for reading and setting a short display name.
 */
package com.zerog.ia.installer;

public interface ShortName {
	public String getShortName();
	public void setShortName(String name);
}

/*
 * Callbacks for in-app purchase, rating and the full version.
 */
package com.lantanix.flipworld;

public interface ActionResolver
{
	public void AR_Purchase();
	public void AR_Rate();
	public void AR_Full();
}

/*
 * Declares two checks for whether the content may currently be pulled up or down.
 */
package com.quanoria.paper.pullfresh;

public interface Pullable {
	public boolean canPullUp();       
	public boolean canPullDown();
}

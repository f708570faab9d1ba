/*
 * Empty package-private class with only a no-argument constructor and no state.
 */
package com.dranelio.messenger.view;

class IdleStub
{
	IdleStub()
	{
	}
}

package com.rallelia.device.events;

import java.util.LinkedList;

@SuppressWarnings("serial")
public class DeviceEventListenerList extends LinkedList {

	/**
	 * Creates a <code>DeviceEventListenerList</code>. 
	 */
	public DeviceEventListenerList() {
		super();
	}

	/**
	 * Adds a listener to the end of this list
	 * 
	 * @param Object l the listener to add
	 */
	public synchronized void addListener(Object l) {
		super.addLast(l);
	}

	/**
	 * Removes the listener on the top of the list
	 * 
	 * @return the removed listener
	 */
	public synchronized java.lang.Object removeListener() {

		// First in, first out with addListener; on an empty list removeFirst throws
		// NoSuchElementException.
		return super.removeFirst();
	}

	/**
	 * Retrieves the size of the list
	 * 
	 * @return the size of the listener list
	 */
	public int getSize() {

		return super.size();
	}

	/**
	 * Removes all listeners from the list
	 */
	public synchronized void removeAll() {
		try {
			super.clear();
		}
		catch (UnsupportedOperationException ex) {
			System.out.println(ex.getMessage());

			// Fallback drains one element at a time from the end until the list is empty.
			while (getSize() > 0) {
				super.removeLast();
			}
		}
	}
}

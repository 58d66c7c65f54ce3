package com.rallelia.services.signature;

import java.util.LinkedList;

/**
 * SigCapServiceEventQueue.class</BR>
 * Event Queue specific for Signature Capture Service.</BR>
 *
 * @see com.rallelia.services.signature.SigCapServiceEventThread
 * @see com.rallelia.services.signature.SigCapData
 * @see com.rallelia.services.signature.SigCapError
 */

public class SigCapServiceEventQueue extends LinkedList 
{
    public SigCapServiceEventQueue()
    {
    }

    /**
     * Add event to Queue
     * @param Obj Object to be Queued
     */
    public synchronized void addEvent(Object Obj)
    {
    	// Added at the tail and taken from the head, so events reach the application in arrival
    	// order.
    	addLast(Obj);
    }

    /**
     * Remove item from Queue
     * @return Object from Queue
     */
    public synchronized Object removeEvent()
    {
    	// removeFirst throws NoSuchElementException on an empty queue, so callers check the size
    	// first, as the event thread does.
    	return removeFirst();
    }
    
    /**
     * Get Queue Size
     * @return Object Queue Size
     */
    public int getSize()
    {
    	return size();
    }

    /**
     * Empties the queue, removing items one by one if clear is unsupported.
     */
    public synchronized void removeAll()
    {
    	try
    	{
    		clear();
    	}
    	catch(UnsupportedOperationException ex)
    	{
    		System.out.println(ex.getMessage());
    		while (getSize() > 0)
    		{
        		removeLast();
    		}
    	}
    }   
}

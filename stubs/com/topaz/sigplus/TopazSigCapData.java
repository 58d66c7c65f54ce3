/*
 * Stand-in for the signature data of Topaz's SigPlus tablet driver, which no registry serves.
 * It holds just the two fields that the service reads.
 */
package com.topaz.sigplus;

import java.awt.Point;

/**
 * Starts with no points and empty text.
 */
public class TopazSigCapData
{
    /** The ink, in the order it was drawn. */
    public Point[]  m_PointArray = new Point[0];
    /** The same ink as text, "x,y;" for each point. */
    public String   m_byRawData = new String();
}

/*
 * Loads an image file through the AWT toolkit, waits until it is fully loaded, then writes it to
 * the pad's LCD through the SigPlus object given at construction.
 */
package com.rallelia.device.protocol;

import com.topaz.sigplus.SigPlus;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class TopazImageLoader extends Frame 
implements Runnable {

	private SigPlus m_sigObj = null;

	public TopazImageLoader(SigPlus sigobj) {
		super();
		m_sigObj = sigobj;

	}

	public void SendLcdImage(  int dest, int mode,
			int xPos,  int yPos, String file_name) {

		MediaTracker tracker = new MediaTracker(this);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image image = tk.getImage(file_name);
		tracker.addImage(image, 0);

		try {
			// Waiting first makes the width and height known; any load or write failure is
			// silently ignored.
			tracker.waitForAll();
			m_sigObj.lcdWriteImage(  dest, mode,xPos,
					yPos, image.getWidth(null),
					image.getHeight(null),  image);
		} catch (Throwable t) {

		}

	}

	public void run() {

	}
}

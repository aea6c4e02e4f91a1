/*
 * Mutable width and height pair; the empty constructor yields zero by zero.
 */
package com.zaldato.ipcamera;

public class IPCameraSize {
	public int width;
	public int height;

	public IPCameraSize() {
		this.width = 0;
		this.height = 0;
	}

	public IPCameraSize(int w, int h) {
		this.width = w;
		this.height = h;
	}
}

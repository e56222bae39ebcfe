/*
 * A step that can run, stop, and hand over its successor.
 */
package com.baidu.location;

interface Step {
	public void run();
	public void stop();
	public Step next();
}

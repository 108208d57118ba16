/* Stand-in for WiEngine's INodeVirtualMethods: what a node hears as its scene comes and goes. */
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	void jOnEnter();

	void jOnExit();

	void jOnEnterTransitionDidFinish();

	void jDraw();
}

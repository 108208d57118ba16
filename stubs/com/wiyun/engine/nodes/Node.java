/* Stand-in for WiEngine's Node: a tree of nodes with z-order, positions relative to the parent,
 * anchor, content size and visibility, and what each shows (its image, the part of a sheet, text). */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.EngineObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Node extends EngineObject {
	private Node parent;
	private final ArrayList<Node> children = new ArrayList<Node>();
	private int z;
	private float x, y, width, height, anchorX, anchorY;
	private boolean visible = true;
	boolean touchEnabled, keyEnabled;
	protected int drawable;
	protected WYRect frame;
	protected String text;

	public void addChild(Node child) {
		addChild(child, 0);
	}

	public void addChild(Node child, int z) {
		child.parent = this;
		child.z = z;
		children.add(child);
		children.sort(Comparator.comparingInt(n -> n.z));
	}

	public void removeChild(Node child, boolean cleanup) {
		if (children.remove(child))
			child.parent = null;
		if (cleanup)
			child.cleanup();
	}

	/** Stops the actions and timers of this node and the nodes below it. */
	void cleanup() {
		Action.stopAll(this);
		Scheduler.getInstance().unscheduleTarget(this);
		for (Node child : children)
			child.cleanup();
	}

	public List<Node> getChildren() {
		return children;
	}

	public void setZOrder(int z) {
		this.z = z;
		if (parent != null)
			parent.children.sort(Comparator.comparingInt(n -> n.z));
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Visible, and so are all its parents. */
	public boolean isShown() {
		return visible && (parent == null || parent.isShown());
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public WYRect getBoundingBoxRelativeToParent() {
		return WYRect.make(x - anchorX * width, y - anchorY * height, width, height);
	}

	/** The scene coordinates of this node's lower left corner. */
	private WYPoint origin() {
		WYPoint p = parent == null ? new WYPoint(0, 0) : parent.origin();
		return new WYPoint(p.x + x - anchorX * width, p.y + y - anchorY * height);
	}

	/** The scene coordinates of this node's position (its anchor point). */
	public WYPoint getWorldPosition() {
		WYPoint p = origin();
		return new WYPoint(p.x + anchorX * width, p.y + anchorY * height);
	}

	boolean contains(WYPoint p) {
		WYPoint o = origin();
		return WYRect.make(o.x, o.y, width, height).containsPoint(p);
	}

	public int getDrawable() {
		return drawable;
	}

	public WYRect getFrame() {
		return frame;
	}

	public String getText() {
		return text;
	}

	public void runAction(Action action) {
		action.runOn(this);
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setKeyEnabled(boolean enabled) {
		keyEnabled = enabled;
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}

	/** This node and those below it, in drawing order (back to front). */
	void collect(List<Node> out) {
		out.add(this);
		for (Node child : children)
			child.collect(out);
	}

	void enter() {
		if (this instanceof INodeVirtualMethods)
			((INodeVirtualMethods) this).jOnEnter();
		for (Node child : new ArrayList<Node>(children))
			child.enter();
		if (this instanceof INodeVirtualMethods)
			((INodeVirtualMethods) this).jOnEnterTransitionDidFinish();
	}

	void exit() {
		for (Node child : new ArrayList<Node>(children))
			child.exit();
		if (this instanceof INodeVirtualMethods)
			((INodeVirtualMethods) this).jOnExit();
	}
}
